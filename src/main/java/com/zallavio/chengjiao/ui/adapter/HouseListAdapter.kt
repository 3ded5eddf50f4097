/*
 * Renders house listings. Each row loads the house image from the server base URL plus the item's
 * path, fills in name, address, price and label, looks up a readable house type in a separately
 * supplied type list, and styles a status badge from the selling state. Clicks are forwarded only
 * once a listener has been set. Paged data arrives through notifyDataChanged, which replaces the
 * list on refresh and appends otherwise.
 */
package com.zallavio.chengjiao.ui.adapter

import com.zallavio.chengjiao.Constants
import android.graphics.Color
import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.flqy.baselibrary.utils.GlideHelper
import com.zallavio.chengjiao.R
import com.zallavio.chengjiao.bean.HouseBean
import com.zallavio.chengjiao.bean.HouseType
import com.shizhefei.mvc.IDataAdapter

class HouseListAdapter(layoutResId: Int) : BaseQuickAdapter<HouseBean, BaseViewHolder>(layoutResId), IDataAdapter<List<HouseBean>> {

    /**
     * Starts empty, so until setHouseTypeList is called no row gets a specification text. Setting
     * it does not notify the adapter, so rows already shown pick it up only when they are bound
     * again.
     */
    private var houseTypeList: List<HouseType> = ArrayList()
    fun setHouseTypeList(houseTypeList: List<HouseType>) {
        this.houseTypeList = houseTypeList
    }

    override fun convert(holder: BaseViewHolder, item: HouseBean) {
        GlideHelper.loadImage(holder.getView<ImageView>(R.id.iv_item_house_img), Constants.SERVER_URL + item.houseImg, R.drawable.logo, R.drawable.logo, 1)
        holder.setText(R.id.tv_item_house_name, item.buildingNames)
        holder.setText(R.id.tv_item_house_address, item.address)
        holder.setText(R.id.tv_item_house_price, item.price)
        holder.setText(R.id.tv_item_house_type, item.label)
        houseTypeList?.forEach {
            // Type ids are compared as strings against houseType. If several entries match, the
            // last one's name is the text that remains; if none match, the specification text is
            // left unchanged.
            if (it.id.toString() == item.houseType)
                holder.setText(R.id.tv_item_house_specification, it.typeName)
        }
        // Only states 0 and 1 are styled, each with its own label, text color and background. Any
        // other value leaves the badge as it was.
        when (item.sellingState) {
            0 -> {
                holder.setText(R.id.tv_item_house_status,"待售")
                holder.setTextColor(R.id.tv_item_house_status,Color.parseColor("#7F8081"))
                holder.getView<View>(R.id.tv_item_house_status).setBackgroundResource(R.drawable.bg_un_select_house_status)
            }
            1 ->{
                holder.setText(R.id.tv_item_house_status,"在售")
                holder.setTextColor(R.id.tv_item_house_status,Color.parseColor("#FD6700"))
                holder.getView<View>(R.id.tv_item_house_status).setBackgroundResource(R.drawable.bg_selected_house_status)
            }
        }
        holder.itemView.setOnClickListener {
            if (this::onItemClick.isInitialized)
                onItemClick.onClick(it, getItemPosition(item))
        }
    }

    private lateinit var onItemClick: OnItemClick
    override fun isEmpty(): Boolean {
        return data.isEmpty()
    }

    fun setOnItemClick(onItemClick: OnItemClick) {
        this.onItemClick = onItemClick
    }

    override fun notifyDataChanged(datas: List<HouseBean>?, isRefresh: Boolean) {
        if (isRefresh)
            setList(datas)
        else addData(datas ?: ArrayList())
    }

    override fun getDataList(): MutableList<HouseBean> {
        return data
    }

    interface OnItemClick {
        fun onClick(view: View, position: Int)
    }
}
