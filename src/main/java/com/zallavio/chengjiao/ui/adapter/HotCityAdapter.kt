/*
 * Binds city names into list rows and forwards row clicks to an optional listener along with the
 * row's position. As an IDataAdapter, it either replaces or extends its list depending on whether
 * a page is a refresh.
 */
package com.zallavio.chengjiao.ui.adapter

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zallavio.chengjiao.R
import com.zallavio.chengjiao.bean.CityBean
import com.shizhefei.mvc.IDataAdapter

class HotCityAdapter(layoutResId: Int) : BaseQuickAdapter<CityBean, BaseViewHolder>(layoutResId), IDataAdapter<List<CityBean>> {
    override fun convert(holder: BaseViewHolder, item: CityBean) {
        holder.setText(R.id.tv_city_name,item.cityName)
        // The listener is read when the click happens, so a listener set after binding still
        // receives it. With a null listener the click does nothing, and the position is looked up
        // at click time rather than captured at bind time.
        holder.itemView.setOnClickListener { onItemClick?.onClick(it, getItemPosition(item)) }

    }
    private var onItemClick: OnItemClick? = null
    override fun isEmpty(): Boolean {
        return data.isEmpty()
    }

    fun setOnItemClick(onItemClick: OnItemClick?) {
        this.onItemClick = onItemClick
    }

    override fun notifyDataChanged(datas: List<CityBean>?, isRefresh: Boolean) {
        if (isRefresh)
        setList(datas)
        else addData(datas?:ArrayList())
    }

    override fun getDataList(): MutableList<CityBean> {
        return data
    }

    interface OnItemClick {
        fun onClick(view: View, position: Int)
    }
}
