/*
 * Renders file entries in one row layout that holds three view groups: a document group (icon,
 * title, size, time), a media group (cover, time, play icon) and a text group (title, time).
 * convert picks a group from the item's type, shows it, hides the other two and fills it in. Taps
 * are forwarded with the row's root view and the item's current position. Data arrives through
 * notifyDataChanged, which the paging helper calls to refresh or append, and getDataList and
 * isEmpty read the adapter's data back.
 */
package com.zallavio.chengjiao.ui.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.flqy.baselibrary.utils.GlideHelper
import com.zallavio.chengjiao.Constants
import com.zallavio.chengjiao.R
import com.zallavio.chengjiao.bean.FileInformationBean
import com.zallavio.chengjiao.utils.APPLogger
import com.shizhefei.mvc.IDataAdapter

class FileListAdapter(layoutResId:Int)
    : BaseQuickAdapter<FileInformationBean,BaseViewHolder>(layoutResId)
    , IDataAdapter<List<FileInformationBean>>{

    /**
     * Listener that receives row taps; it is set through setOnItemClick before rows are tapped.
     */
    private lateinit var onItemClick:OnItemClick
    override fun convert(holder: BaseViewHolder, item: FileInformationBean) {

        APPLogger.e("kzg","****************FileListAdapterer:${item.toString()}")
        // Every branch sets the visibility of all nine views, not just the ones it uses, because
        // rows are recycled. Without this, a row that last showed a video would keep its cover and
        // play icon when rebound to a policy file.
        when(item.type){
            Constants.FileType.POLICY_FILE->{
                holder.getView<View>(R.id.iv_word_file_type).visibility=View.VISIBLE
                holder.getView<View>(R.id.tv_word_file_title).visibility=View.VISIBLE
                holder.getView<View>(R.id.tv_word_file_size).visibility=View.VISIBLE
                holder.getView<View>(R.id.tv_file_time).visibility=View.VISIBLE
                holder.getView<View>(R.id.iv_media_file_face).visibility=View.GONE
                holder.getView<View>(R.id.tv_media_file_time).visibility=View.GONE
                holder.getView<View>(R.id.iv_media_play).visibility=View.GONE
                holder.getView<View>(R.id.tv_text_file_title).visibility=View.GONE
                holder.getView<View>(R.id.tv_text_file_time).visibility=View.GONE

                // Only POLICY_FILE shows a file size; the other types leave tv_word_file_size
                // hidden and untouched.
                holder.setText(R.id.tv_word_file_title,item.tittle)
                holder.setText(R.id.tv_word_file_size,item.fileSize)
                holder.setText(R.id.tv_file_time,item.creationTime)
            }

            // HOUSE_FILE gets the same text-only layout as the fallback branch below.
            Constants.FileType.HOUSE_FILE->{
                holder.getView<View>(R.id.iv_word_file_type).visibility=View.GONE
                holder.getView<View>(R.id.tv_word_file_title).visibility=View.GONE
                holder.getView<View>(R.id.tv_word_file_size).visibility=View.GONE
                holder.getView<View>(R.id.tv_file_time).visibility=View.GONE
                holder.getView<View>(R.id.iv_media_file_face).visibility=View.GONE
                holder.getView<View>(R.id.tv_media_file_time).visibility=View.GONE
                holder.getView<View>(R.id.iv_media_play).visibility=View.GONE
                holder.getView<View>(R.id.tv_text_file_title).visibility=View.VISIBLE
                holder.getView<View>(R.id.tv_text_file_time).visibility=View.VISIBLE

                holder.setText(R.id.tv_text_file_title,item.tittle)
                holder.setText(R.id.tv_text_file_time,item.creationTime)
            }

            Constants.FileType.VIDEO_FILE->{
                holder.getView<View>(R.id.iv_word_file_type).visibility=View.GONE
                holder.getView<View>(R.id.tv_word_file_title).visibility=View.GONE
                holder.getView<View>(R.id.tv_word_file_size).visibility=View.GONE
                holder.getView<View>(R.id.tv_file_time).visibility=View.GONE
                holder.getView<View>(R.id.iv_media_file_face).visibility=View.VISIBLE
                holder.getView<View>(R.id.tv_media_file_time).visibility=View.VISIBLE
                holder.getView<View>(R.id.iv_media_play).visibility=View.VISIBLE
                holder.getView<View>(R.id.tv_text_file_title).visibility=View.GONE
                holder.getView<View>(R.id.tv_text_file_time).visibility=View.GONE
                // The cover is fetched from the relative fileUrl joined to Constants.SERVER_URL,
                // with test_icon3 as both the placeholder and the error image.
                GlideHelper.loadImage(holder.getView(R.id.iv_media_file_face),
                    Constants.SERVER_URL + item.fileUrl,
                    R.drawable.test_icon3,R.drawable.test_icon3
                    ,1)
                holder.setText(R.id.tv_media_file_time,item.creationTime)
            }

            // Pictures share the video layout and differ only in keeping the play icon hidden.
            Constants.FileType.PICTURE_FILE->{
                holder.getView<View>(R.id.iv_word_file_type).visibility=View.GONE
                holder.getView<View>(R.id.tv_word_file_title).visibility=View.GONE
                holder.getView<View>(R.id.tv_word_file_size).visibility=View.GONE
                holder.getView<View>(R.id.tv_file_time).visibility=View.GONE
                holder.getView<View>(R.id.iv_media_file_face).visibility=View.VISIBLE
                holder.getView<View>(R.id.tv_media_file_time).visibility=View.VISIBLE
                holder.getView<View>(R.id.iv_media_play).visibility=View.GONE
                holder.getView<View>(R.id.tv_text_file_title).visibility=View.GONE
                holder.getView<View>(R.id.tv_text_file_time).visibility=View.GONE
                GlideHelper.loadImage(holder.getView(R.id.iv_media_file_face),
                    Constants.SERVER_URL + item.fileUrl,
                    R.drawable.test_icon3,R.drawable.test_icon3
                    ,1)
                holder.setText(R.id.tv_media_file_time,item.creationTime)
            }

            else->{
                // Any type not matched above, including unknown values, falls back to the text
                // layout with title and creation time.
                holder.getView<View>(R.id.iv_word_file_type).visibility=View.GONE
                holder.getView<View>(R.id.tv_word_file_title).visibility=View.GONE
                holder.getView<View>(R.id.tv_word_file_size).visibility=View.GONE
                holder.getView<View>(R.id.tv_file_time).visibility=View.GONE
                holder.getView<View>(R.id.iv_media_file_face).visibility=View.GONE
                holder.getView<View>(R.id.tv_media_file_time).visibility=View.GONE
                holder.getView<View>(R.id.iv_media_play).visibility=View.GONE
                holder.getView<View>(R.id.tv_text_file_title).visibility=View.VISIBLE
                holder.getView<View>(R.id.tv_text_file_time).visibility=View.VISIBLE

                holder.setText(R.id.tv_text_file_title, item.tittle)
                holder.setText(R.id.tv_text_file_time,item.creationTime)

            }
        }
        // The listener is set on every bind so that it always refers to the item currently shown
        // in this row.
        holder.itemView.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                if (onItemClick != null){
                    // The listener gets cl_file_root_view rather than the clicked view passed in,
                    // and the position comes from looking the item up in the data at tap time.
                    onItemClick.onClick(holder.getView(R.id.cl_file_root_view),getItemPosition(item))
                }
            }
        })
    }

    override fun isEmpty(): Boolean {
        return data.isEmpty()
    }

    fun setOnItemClick(onItemClick: OnItemClick){
        this.onItemClick=onItemClick
    }

    interface OnItemClick{
        fun onClick(view: View, position:Int)
    }

    /**
     * Refresh replaces the list with the page given; load-more appends it, turning a null page
     * into an empty list so nothing is added.
     */
    override fun notifyDataChanged(data: List<FileInformationBean>?, isRefresh: Boolean) {
        if (isRefresh){
            setList(data)
        }else{
            addData(data ?: ArrayList())
        }
    }

    /**
     * Returns the adapter's live data list, which the paging helper reads back.
     */
    override fun getDataList(): List<FileInformationBean> {
        return data
    }
}
