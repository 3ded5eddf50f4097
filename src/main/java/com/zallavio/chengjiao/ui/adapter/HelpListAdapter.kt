/*
 * Lists help entries by their tittle text and passes taps to an optional listener;
 * notifyDataChanged replaces the list on refresh or appends on load-more, and getDataList and
 * isEmpty expose the data.
 */
package com.zallavio.chengjiao.ui.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zallavio.chengjiao.R
import com.zallavio.chengjiao.bean.HelpBean
import com.shizhefei.mvc.IDataAdapter

class HelpListAdapter(layoutId:Int):BaseQuickAdapter<HelpBean,BaseViewHolder>(layoutId)
    , IDataAdapter<List<HelpBean>> {

    private var onItemClick:OnItemClick?=null
    override fun convert(holder: BaseViewHolder, item: HelpBean) {
        holder.setText(R.id.help_name, item.tittle)

        holder.itemView.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View) {
                // With no listener set, the tap is ignored; the position is found from the item
                // when it is tapped.
                onItemClick?.onClick(view,getItemPosition(item))
            }
        })
    }

    override fun isEmpty(): Boolean {
        return data.isEmpty()
    }

    override fun getDataList(): List<HelpBean> {
        return data
    }

    /**
     * A null page on append is treated as empty, so nothing is added.
     */
    override fun notifyDataChanged(data: List<HelpBean>?, isRefresh: Boolean) {
        if (isRefresh){
            setList(data)
        }else{
            addData(data ?: ArrayList())
        }
    }

    fun setOnItemClick(onItemClick:OnItemClick){
        this.onItemClick=onItemClick
    }


    interface OnItemClick{
        fun onClick(view: View,position: Int)
    }
}
