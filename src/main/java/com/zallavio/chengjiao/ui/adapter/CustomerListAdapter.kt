/*
 * Binds CustomerBean rows showing an avatar, name, last chat date and a deal status label, and
 * hands clicks to a listener set with setOnItemClick. Refresh replaces the list, and any other
 * call appends a page; a null page adds nothing.
 */
package com.zallavio.chengjiao.ui.adapter

import android.graphics.Color
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.flqy.baselibrary.utils.DateUtils
import com.flqy.baselibrary.utils.GlideHelper
import com.zallavio.chengjiao.Constants
import com.zallavio.chengjiao.R
import com.zallavio.chengjiao.bean.CustomerBean
import com.shizhefei.mvc.IDataAdapter

class CustomerListAdapter(layoutResId: Int) :
    BaseQuickAdapter<CustomerBean, BaseViewHolder>(layoutResId), IDataAdapter<List<CustomerBean>> {
    private var onItemClick: OnItemClick? = null

    override fun convert(holder: BaseViewHolder, item: CustomerBean) = with(holder)
    {
        // The avatar URL is SERVER_URL joined directly with headPortrait, with no separator added
        // between them.
        GlideHelper.loadAdvertImage("${Constants.SERVER_URL}${item.headPortrait}", holder.getView(R.id.iv_customer_head_img))
        this.setText(R.id.tv_customer_name, item.userName)
        // The date is written only when chatTime is positive. Otherwise the view is cleared, so a
        // recycled row shows no earlier customer's date.
        if (item.chatTime > 0) {
            holder.setText(R.id.tv_customer_chat_time, DateUtils.getFormatDateTime(item.chatTime,"yyyy-MM-dd"))
        } else {
            holder.setText(R.id.tv_customer_chat_time, "")
        }
        // Only MARK_STATUS reads as 成交 in orange. Any other userState, including unknown values,
        // falls to 未成交 in gray. Both branches set the text and the color together, so a recycled
        // row never pairs one customer's label with another's color.
        if (item.userState == Constants.CustomerStatus.MARK_STATUS) {
            holder.setText(R.id.iv_customer_status, "成交")
            setTextColor(R.id.iv_customer_status, Color.parseColor("#FD6700"))
        } else {
            holder.setText(R.id.iv_customer_status, "未成交")
            setTextColor(R.id.iv_customer_status, Color.parseColor("#7F8081"))
        }

        itemView.setOnClickListener {
            // The position is taken at click time. With no listener set, the click is ignored.
            onItemClick?.onClick(it, getItemPosition(item))
        }
    }

    override fun isEmpty(): Boolean = data.isEmpty()

    fun setOnItemClick(onItemClick: OnItemClick) {
        this.onItemClick = onItemClick
    }

    override fun notifyDataChanged(datas: List<CustomerBean>?, isRefresh: Boolean) {
        if (isRefresh) {
            setList(datas)
        } else {
            addData(datas ?: ArrayList())
        }
    }

    override fun getDataList(): MutableList<CustomerBean> = data

    interface OnItemClick {
        fun onClick(view: View, position: Int)
    }
}
