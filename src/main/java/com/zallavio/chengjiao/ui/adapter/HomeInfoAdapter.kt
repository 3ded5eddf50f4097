/*
 * Binds information items as a title, a subheading and an optional image, and forwards taps to an
 * optional listener. The image view is shown only when the item has an image URL, so text-only
 * items take no image space. Paging goes through notifyDataChanged, which replaces or extends the
 * data.
 */
package com.zallavio.chengjiao.ui.adapter

import com.zallavio.chengjiao.Constants
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.flqy.baselibrary.utils.GlideHelper
import com.zallavio.chengjiao.R
import com.zallavio.chengjiao.bean.HomeInformationBean
import com.zallavio.chengjiao.utils.APPLogger
import com.shizhefei.mvc.IDataAdapter

class HomeInfoAdapter(layoutId:Int)
    :BaseQuickAdapter<HomeInformationBean,BaseViewHolder>(layoutId)
    ,IDataAdapter<List<HomeInformationBean>>{

    private var onItemClick:OnItemClick?=null

    override fun convert(holder: BaseViewHolder, item: HomeInformationBean) {
        holder.setText(R.id.tv_item_information_title,item.title)
        holder.setText(R.id.tv_item_information_content,item.subheading)
        APPLogger.e("kzg","**************homeInfo:${item.content}")
        // Null and empty URLs both hide the image. The else branch must set GONE, because a
        // recycled row may still be VISIBLE from an item that had an image.
        if (!item.imgUrl.isNullOrEmpty()){
            holder.getView<View>(R.id.iv_item_information).visibility=View.VISIBLE
            // The relative imgUrl is joined to Constants.SERVER_URL, with the logo as both the
            // placeholder and the error image.
            GlideHelper.loadImage(holder.getView(R.id.iv_item_information),
                Constants.SERVER_URL+item.imgUrl,
                R.drawable.logo,R.drawable.logo,
                6)
        }else{
            holder.getView<View>(R.id.iv_item_information).visibility=View.GONE
        }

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

    override fun getDataList(): List<HomeInformationBean> {
        return data
    }

    /**
     * Refresh replaces the list; load-more appends, treating a null page as empty.
     */
    override fun notifyDataChanged(data: List<HomeInformationBean>?, isRefresh: Boolean) {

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
