/*
 * Binds video items as a title, a subheading and a cover image whose height follows its width, and
 * forwards taps to an optional listener. The cover is resized in a posted task after layout, while
 * the image load starts at once. notifyDataChanged replaces or extends the list.
 */
package com.zallavio.chengjiao.ui.adapter

import com.zallavio.chengjiao.Constants
import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.flqy.baselibrary.utils.GlideHelper
import com.zallavio.chengjiao.R
import com.zallavio.chengjiao.bean.HomeVideoBean
import com.shizhefei.mvc.IDataAdapter

class HomeVideoAdapter(layoutId:Int):BaseQuickAdapter<HomeVideoBean,BaseViewHolder>(layoutId)
    , IDataAdapter<List<HomeVideoBean>> {
    private var onItemClick:OnItemClick?=null
    override fun convert(holder: BaseViewHolder, item: HomeVideoBean) {
        holder.setText(R.id.tv_home_video_item_title,item.title)
        holder.setText(R.id.tv_home_video_item_describe,item.subheading)
        // Once laid out, size the cover height from its width
        holder.getView<ImageView>(R.id.iv_home_video_item_face).post {
            val face_width = holder.getView<ImageView>(R.id.iv_home_video_item_face).width
            val layoutParams = holder.getView<ImageView>(R.id.iv_home_video_item_face).layoutParams
            // A cover 200 px wide gets a height of 150 px, since 200 × 0.75151515 is about 150.3
            // and toInt drops the fraction.
            layoutParams.height=(face_width*0.75151515f).toInt()
            holder.getView<ImageView>(R.id.iv_home_video_item_face).layoutParams=layoutParams
        }

        // Loads from Constants.SERVER_URL plus the relative coverUrl, with image_loadin as both
        // the placeholder and the error image.
        GlideHelper.loadImage(holder.getView(R.id.iv_home_video_item_face),
            Constants.SERVER_URL + item.coverUrl,
            R.drawable.image_loadin,R.drawable.image_loadin, 6)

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

    override fun getDataList(): List<HomeVideoBean> {
        return data
    }

    override fun notifyDataChanged(data: List<HomeVideoBean>?, isRefresh: Boolean) {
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
