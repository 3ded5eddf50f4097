/*
 * Binds CollectionBean rows into one shared row layout that holds views for document, text and
 * media entries, and chooses which of them to show by item.type. Each branch of convert sets the
 * visibility of all nine views, so a recycled row keeps no views from its earlier type, and then
 * fills only the views it shows. Clicks go to the listener set with setOnItemClick, which must be
 * called before any row is clicked because the field is lateinit. notifyDataChanged replaces the
 * list on refresh and appends otherwise.
 */
package com.zallavio.chengjiao.ui.adapter

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.flqy.baselibrary.utils.GlideHelper
import com.zallavio.chengjiao.Constants
import com.zallavio.chengjiao.R
import com.zallavio.chengjiao.bean.CollectionBean
import com.zallavio.chengjiao.utils.APPLogger
import com.shizhefei.mvc.IDataAdapter

class CollectionListAdapter(layoutResId: Int) : BaseQuickAdapter<CollectionBean, BaseViewHolder>(layoutResId), IDataAdapter<List<CollectionBean>> {
    private lateinit var onItemClick: OnItemClick

    override fun convert(holder: BaseViewHolder, item: CollectionBean) = with(holder)
    {
        // Runs on every bind, so each row bound while scrolling writes the item's full text to the
        // log.
        APPLogger.e("kzg", "****************CollectionListAdapter:" + item.toString())
        when(item.type){
            // Policy files show the document icon, title and time. The size view stays hidden
            // here, as it does in every other branch.
            Constants.FileType.POLICY_FILE -> {
                getView<View>(R.id.iv_word_file_type).visibility = View.VISIBLE
                getView<View>(R.id.tv_word_file_title).visibility = View.VISIBLE
                getView<View>(R.id.tv_word_file_size).visibility = View.GONE
                getView<View>(R.id.tv_file_time).visibility = View.VISIBLE
                getView<View>(R.id.iv_media_file_face).visibility = View.GONE
                getView<View>(R.id.tv_media_file_time).visibility = View.GONE
                getView<View>(R.id.iv_media_play).visibility = View.GONE
                getView<View>(R.id.tv_text_file_title).visibility = View.GONE
                getView<View>(R.id.tv_text_file_time).visibility = View.GONE

                this.setText(R.id.tv_word_file_title, item.title)
                this.setText(R.id.tv_file_time, item.creationTime)
            }
            // House files use only the plain-text title and time pair.
            Constants.FileType.HOUSE_FILE -> {
                getView<View>(R.id.iv_word_file_type).visibility = View.GONE
                getView<View>(R.id.tv_word_file_title).visibility = View.GONE
                getView<View>(R.id.tv_word_file_size).visibility = View.GONE
                getView<View>(R.id.tv_file_time).visibility = View.GONE
                getView<View>(R.id.iv_media_file_face).visibility = View.GONE
                getView<View>(R.id.tv_media_file_time).visibility = View.GONE
                getView<View>(R.id.iv_media_play).visibility = View.GONE
                getView<View>(R.id.tv_text_file_title).visibility = View.VISIBLE
                getView<View>(R.id.tv_text_file_time).visibility = View.VISIBLE

                this.setText(R.id.tv_text_file_title, item.title)
                this.setText(R.id.tv_text_file_time, item.creationTime)
            }
            // Video and picture files share the media thumbnail and time. The only difference is
            // that video also shows the play overlay.
            Constants.FileType.VIDEO_FILE -> {
                getView<View>(R.id.iv_word_file_type).visibility = View.GONE
                getView<View>(R.id.tv_word_file_title).visibility = View.GONE
                getView<View>(R.id.tv_word_file_size).visibility = View.GONE
                getView<View>(R.id.tv_file_time).visibility = View.GONE
                getView<View>(R.id.iv_media_file_face).visibility = View.VISIBLE
                getView<View>(R.id.tv_media_file_time).visibility = View.VISIBLE
                getView<View>(R.id.iv_media_play).visibility = View.VISIBLE
                getView<View>(R.id.tv_text_file_title).visibility = View.GONE
                getView<View>(R.id.tv_text_file_time).visibility = View.GONE

                // The thumbnail URL is SERVER_URL followed by item.content, with test_icon3 passed
                // for both drawable arguments.
                GlideHelper.loadImage(
                        getView(R.id.iv_media_file_face),
                        "${Constants.SERVER_URL}${item.content}",
                        R.drawable.test_icon3,
                        R.drawable.test_icon3,
                        1
                )
                this.setText(R.id.tv_media_file_time, item.creationTime)
            }
            Constants.FileType.PICTURE_FILE -> {
                getView<View>(R.id.iv_word_file_type).visibility = View.GONE
                getView<View>(R.id.tv_word_file_title).visibility = View.GONE
                getView<View>(R.id.tv_word_file_size).visibility = View.GONE
                getView<View>(R.id.tv_file_time).visibility = View.GONE
                getView<View>(R.id.iv_media_file_face).visibility = View.VISIBLE
                getView<View>(R.id.tv_media_file_time).visibility = View.VISIBLE
                getView<View>(R.id.iv_media_play).visibility = View.GONE
                getView<View>(R.id.tv_text_file_title).visibility = View.GONE
                getView<View>(R.id.tv_text_file_time).visibility = View.GONE

                GlideHelper.loadImage(
                        getView(R.id.iv_media_file_face),
                        "${Constants.SERVER_URL}${item.content}",
                        R.drawable.test_icon3,
                        R.drawable.test_icon3,
                        1
                )
                this.setText(R.id.tv_media_file_time, item.creationTime)
            }
            else -> {
                getView<View>(R.id.iv_word_file_type).visibility = View.GONE
                getView<View>(R.id.tv_word_file_title).visibility = View.GONE
                getView<View>(R.id.tv_word_file_size).visibility = View.GONE
                getView<View>(R.id.tv_file_time).visibility = View.GONE
                getView<View>(R.id.iv_media_file_face).visibility = View.GONE
                getView<View>(R.id.tv_media_file_time).visibility = View.GONE
                getView<View>(R.id.iv_media_play).visibility = View.GONE
                getView<View>(R.id.tv_text_file_title).visibility = View.VISIBLE
                getView<View>(R.id.tv_text_file_time).visibility = View.VISIBLE

                this.setText(R.id.tv_text_file_title, item.title)
                this.setText(R.id.tv_text_file_time, item.creationTime)
            }
        }


        itemView.setOnClickListener {
            // The callback receives the cl_file_root_view view rather than the clicked itemView.
            // The item's position is looked up at click time.
            if (onItemClick != null) onItemClick.onClick(
                getView(R.id.cl_file_root_view),
                getItemPosition(item)
            )
        }
    }

    /**
     * Answers from the bound list, so a refresh that delivers an empty page reports empty.
     */
    override fun isEmpty(): Boolean = data.isEmpty()

    fun setOnItemClick(onItemClick: OnItemClick) {
        this.onItemClick = onItemClick
    }

    override fun notifyDataChanged(datas: List<CollectionBean>?, isRefresh: Boolean) {
        if (isRefresh) {
            // setList replaces the whole list on refresh. The append path turns a null page into
            // an empty list, so nothing is added.
            setList(datas)
        } else {
            addData(datas ?: ArrayList())
        }
    }

    override fun getDataList(): MutableList<CollectionBean> = data

    interface OnItemClick {
        fun onClick(view: View, position: Int)
    }
}
