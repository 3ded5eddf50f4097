/*
 * Binds CityBean rows that show only the city name, with the same refresh-or-append handling and
 * click callback as the other list adapters.
 */
package com.zallavio.chengjiao.ui.adapter

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zallavio.chengjiao.R
import com.zallavio.chengjiao.bean.CityBean
import com.shizhefei.mvc.IDataAdapter

class CityListAdapter(layoutResId: Int) : BaseQuickAdapter<CityBean, BaseViewHolder>(layoutResId), IDataAdapter<List<CityBean>> {
    private var onItemClick: OnItemClick? = null

    override fun convert(holder: BaseViewHolder, item: CityBean) = with<BaseViewHolder, Unit>(holder)
    {
        this.setText(R.id.tv_city_name, item.cityName)
        // The position comes from getItemPosition at click time. A null listener, which
        // setOnItemClick also accepts, makes the click a no-op.
        itemView.setOnClickListener { onItemClick?.onClick(it, getItemPosition(item)) }
    }

    override fun isEmpty(): Boolean = data.isEmpty()

    fun setOnItemClick(onItemClick: OnItemClick?) {
        this.onItemClick = onItemClick
    }

    override fun notifyDataChanged(datas: List<CityBean>?, isRefresh: Boolean) {
        if (isRefresh) {
            setList(datas)
        } else {
            addData(datas ?: ArrayList())
        }
    }

    override fun getDataList(): MutableList<CityBean> = data

    interface OnItemClick {
        fun onClick(view: View, position: Int)
    }
}
