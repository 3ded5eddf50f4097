/*
 * Shows each group member as a head image chosen by one of three cases in convert, and forwards
 * taps on a member to an optional listener. The list is filled through notifyDataChanged by
 * refresh or append, with isEmpty and getDataList reading the data back.
 */
package com.zallavio.chengjiao.ui.adapter

import com.zallavio.chengjiao.Constants
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.flqy.baselibrary.utils.GlideHelper
import com.zallavio.chengjiao.R
import com.zallavio.chengjiao.bean.GroupUserBean
import com.shizhefei.mvc.IDataAdapter

class GroupUserListAdapter(layoutId:Int):BaseQuickAdapter<GroupUserBean,BaseViewHolder>(layoutId)
    , IDataAdapter<List<GroupUserBean>> {

    /**
     * Nullable, so rows can be tapped before any listener is set; passing null to setOnItemClick
     * removes the listener.
     */
    private var onItemClick:OnItemClick?=null
    override fun convert(holder: BaseViewHolder, item: GroupUserBean) {

        // An entry with neither head portrait nor user id is the "add user" slot
        if (item.headPortrait.isNullOrEmpty() && item.userId.isNullOrEmpty()){
            GlideHelper.loadAdvertImage(R.drawable.group_add_user,holder.getView(R.id.iv_group_user_head))
        }else if (item.headPortrait.isNullOrEmpty()){
            // A member without a head portrait shows the app logo.
            GlideHelper.loadAdvertImage(R.drawable.logo,holder.getView(R.id.iv_group_user_head))
        }else{
            // Only headPortrait is appended to the base URL.
            GlideHelper.loadAdvertImage(Constants.SERVER_URL + item.headPortrait,holder.getView(R.id.iv_group_user_head))
        }

        // Replaced on each bind so a tap reports the item now in this row, with its position
        // looked up at tap time.
        holder.itemView.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View) {
                if (onItemClick != null){
                    onItemClick?.onClick(view,getItemPosition(item))
                }
            }
        })
    }

    override fun isEmpty(): Boolean {
        return data.isEmpty()
    }

    override fun getDataList(): List<GroupUserBean> {
        return data
    }

    /**
     * isRefresh true replaces the list; false appends, with null treated as an empty page.
     */
    override fun notifyDataChanged(data: List<GroupUserBean>?, isRefresh: Boolean) {
        if (isRefresh){
            setList(data)
        }else{
            addData(data ?: ArrayList())
        }

    }

    fun setOnItemClick(onItemClick: OnItemClick?){
        this.onItemClick=onItemClick
    }

    interface OnItemClick{
        fun onClick(view: View,position: Int)
    }


}
