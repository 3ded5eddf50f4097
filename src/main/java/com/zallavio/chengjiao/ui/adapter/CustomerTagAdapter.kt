/*
 * Binds customer tag beans to rows showing "content(num)", styled by each bean's isSelected flag,
 * and forwards row taps to a listener set through setOnItemClick. The list content is driven by
 * notifyDataChanged, which the paging helper calls to replace or extend the data, while isEmpty
 * and getDataList read the adapter's own data back.
 */
package com.zallavio.chengjiao.ui.adapter

import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zallavio.chengjiao.R
import com.zallavio.chengjiao.bean.CustomerTagBean
import com.zallavio.chengjiao.utils.APPLogger
import com.shizhefei.mvc.IDataAdapter

class CustomerTagAdapter(layoutResId:Int):BaseQuickAdapter<CustomerTagBean, BaseViewHolder>(layoutResId)
    , IDataAdapter<List<CustomerTagBean>> {

    private lateinit var onItemClick:OnItemClick
    override fun convert(holder: BaseViewHolder, item: CustomerTagBean) {
        // A bean with content "VIP" and num 3 shows as "VIP(3)".
        holder.setText(R.id.tv_customer_tag,"${item.content}(${item.num})")
        // Both branches set the background and the text color, so a recycled row never keeps the
        // look of the tag it showed before.
        if (item.isSelected){
            (holder.itemView as TextView).setBackgroundResource(R.drawable.bg_selected_customer_tag)
            holder.setTextColor(R.id.tv_customer_tag,Color.parseColor("#FD6700"))
        }else{
            (holder.itemView as TextView).setBackgroundResource(R.drawable.bg_un_select_customer_tag)
            holder.setTextColor(R.id.tv_customer_tag,Color.parseColor("#7F8081"))
        }

        holder.itemView.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View) {
                APPLogger.e("kzg","***************onItemClick:${onItemClick}")
                if (onItemClick != null){
                    // The position is looked up from the item when the tap happens, not captured
                    // at bind time.
                    onItemClick.onClick(view,getItemPosition(item))
                }
            }
        })
    }

    override fun isEmpty(): Boolean {
        return data.isEmpty()
    }

    override fun getDataList(): List<CustomerTagBean> {
        return data
    }

    /**
     * isRefresh true replaces the whole list; false appends, with a null page treated as empty so
     * nothing is added.
     */
    override fun notifyDataChanged(data: List<CustomerTagBean>?, isRefresh: Boolean) {
        if (isRefresh){
            setList(data)
        }else{
            addData(data ?: ArrayList())
        }
    }

    fun setOnItemClick(onItemClick: OnItemClick){
        this.onItemClick=onItemClick
    }


    interface OnItemClick{
        fun onClick(view: View,position:Int)
    }

}
