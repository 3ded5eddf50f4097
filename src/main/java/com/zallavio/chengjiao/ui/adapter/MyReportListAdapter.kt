/*
 * Renders report entries with an avatar, a creation time and a review-state badge per row; the
 * title text and the badge's visibility depend on a report type set through setType. The avatar
 * falls back to the app logo when no portrait path is present, and is otherwise loaded from the
 * server base URL plus that path. Row clicks reach the listener only after setOnItemClick, and
 * notifyDataChanged replaces the list on refresh and appends otherwise.
 */
package com.zallavio.chengjiao.ui.adapter

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.flqy.baselibrary.utils.GlideHelper
import com.zallavio.chengjiao.Constants
import com.zallavio.chengjiao.R
import com.zallavio.chengjiao.bean.ReportBean
import com.shizhefei.mvc.IDataAdapter

class MyReportListAdapter(layoutResId: Int) : BaseQuickAdapter<ReportBean, BaseViewHolder>(layoutResId), IDataAdapter<List<ReportBean>> {
    override fun convert(holder: BaseViewHolder, item: ReportBean) {
        if (item.headPortrait.isNullOrEmpty()){

            GlideHelper.loadAdvertImage( R.drawable.logo,holder.getView<ImageView>(R.id.iv_my_report_head_img))
        }else{
            GlideHelper.loadAdvertImage( Constants.SERVER_URL + item.headPortrait,holder.getView<ImageView>(R.id.iv_my_report_head_img))
        }
        holder.setText(R.id.tv_my_report_chat_time, item.creationTime)
        // The type decides which field becomes the row title. The filling type shows housingDemand
        // and keeps the status badge visible, while the report and follow-up types show their own
        // text and hide the badge. If the type matches none of these, as with the default 0,
        // neither the title nor the visibility is changed.
        if (type==Constants.SalesmanReportType.HOME_CHECKING_FILLING) {
            holder.setText(R.id.tv_report_head_name, item.housingDemand)
            holder.getView<TextView>(R.id.iv_my_report_status).visibility = View.VISIBLE
        }else if (type==Constants.SalesmanReportType.HOME_CHECKING_REPORT){
            holder.setText(R.id.tv_report_head_name, item.checkingReport)
            holder.getView<TextView>(R.id.iv_my_report_status).visibility = View.GONE
        }else if (type==Constants.SalesmanReportType.FOLLOW_RECORDS){
            holder.setText(R.id.tv_report_head_name, item.followUpRecords)
            holder.getView<TextView>(R.id.iv_my_report_status).visibility = View.GONE
        }

        // The status text and color are set even when the badge is hidden by the type check above.
        // States outside 0 to 3 leave the badge's text and color untouched.
        when (item.reportState) {
            0 ->{
                holder.setText(R.id.iv_my_report_status, "待审核")
                holder.setTextColor(R.id.iv_my_report_status, Color.parseColor("#7F8081"))
            }
            1 -> {
                holder.setText(R.id.iv_my_report_status, "审核通过")
                holder.setTextColor(R.id.iv_my_report_status, Color.parseColor("#03DAC5"))
            }
            2 -> {
                holder.setText(R.id.iv_my_report_status, "审核失败")
                holder.setTextColor(R.id.iv_my_report_status, Color.parseColor("#fa3960"))
            }
            3 ->{
                holder.setText(R.id.iv_my_report_status, "已看房")
                holder.setTextColor(R.id.iv_my_report_status, Color.parseColor("#03DAC5"))
            }
        }
        holder.itemView.setOnClickListener {
            if (this::onItemClick.isInitialized)
                onItemClick.onClick(it, getItemPosition(item))
        }
    }

    private lateinit var onItemClick: OnItemClick
    /**
     * Read during every bind, so changing it affects rows only as they are bound again.
     */
    private var type = 0
    fun setType(type: Int) {
        this.type = type
    }
    override fun isEmpty(): Boolean {
        return data.isEmpty()
    }

    fun setOnItemClick(onItemClick: OnItemClick) {
        this.onItemClick = onItemClick
    }

    override fun notifyDataChanged(datas: List<ReportBean>?, isRefresh: Boolean) {
        if (isRefresh)
            setList(datas)
        else addData(datas ?: ArrayList())
    }

    override fun getDataList(): MutableList<ReportBean> {
        return data
    }

    interface OnItemClick {
        fun onClick(view: View, position: Int)
    }
}
