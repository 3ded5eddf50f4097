/*
 * Binds AddressBean rows into a quick-adapter list and also takes pages from a data source through
 * IDataAdapter. Each row gets an avatar loaded from SERVER_URL joined with headPortrait, the user
 * name, and a role tag for counselors. Clicks go to a listener set with setOnItemClick.
 * notifyDataChanged either replaces the whole list or appends a page.
 */
package com.zallavio.chengjiao.ui.adapter

import com.zallavio.chengjiao.Constants
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.flqy.baselibrary.utils.GlideHelper
import com.zallavio.chengjiao.R
import com.zallavio.chengjiao.bean.AddressBean
import com.shizhefei.mvc.IDataAdapter

class AddressListAdapter(layoutResId: Int) : BaseQuickAdapter<AddressBean, BaseViewHolder>(layoutResId), IDataAdapter<List<AddressBean>> {
    private var onItemClick: OnItemClick? = null

    override fun convert(holder: BaseViewHolder, item: AddressBean) = with(holder)
    {
        GlideHelper.loadAdvertImage("${Constants.SERVER_URL}${item.headPortrait}", holder.getView(R.id.iv_customer_head_img))
        this.setText(R.id.tv_customer_name, item.userName)
        // The tag's visibility is set on both paths, so a recycled row never keeps another item's
        // shown or hidden tag.
        if (item.counselor) {
            holder.getView<TextView>(R.id.tv_customer_tag).visibility = View.VISIBLE
            when (item.roleName) {
                Constants.SalesmanType.MASTER_SALESMAN -> {
                    holder.setText(R.id.tv_customer_tag, "主顾问")
                    holder.getView<TextView>(R.id.tv_customer_tag).setBackgroundResource(R.drawable.bg_colorprimary_3)
                }
                Constants.SalesmanType.ASSOCIATE_SALESMAN -> {
                    holder.setText(R.id.tv_customer_tag, "辅顾问")
                    holder.getView<TextView>(R.id.tv_customer_tag).setBackgroundResource(R.drawable.bg_blue_3)
                }
            }

        } else {
            holder.getView<TextView>(R.id.tv_customer_tag).visibility = View.GONE
        }

        itemView.setOnClickListener {
            // The position is looked up when the row is clicked, so it reflects the list as it
            // stands then, not as it was when the row was bound. With no listener set, the click
            // does nothing.
            onItemClick?.onClick(it, getItemPosition(item))
        }
    }

    override fun isEmpty(): Boolean = data.isEmpty()

    fun setOnItemClick(onItemClick: OnItemClick) {
        this.onItemClick = onItemClick
    }

    override fun notifyDataChanged(datas: List<AddressBean>?, isRefresh: Boolean) {
        if (isRefresh) {
            setList(datas)
        } else {
            // A null page on append becomes an empty list, so nothing is added.
            addData(datas ?: ArrayList())
        }
    }

    override fun getDataList(): MutableList<AddressBean> = data

    interface OnItemClick {
        fun onClick(view: View, position: Int)
    }
}
