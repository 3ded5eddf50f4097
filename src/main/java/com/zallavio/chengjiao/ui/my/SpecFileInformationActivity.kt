/*
 * Shows a pull-to-refresh, searchable list of collected files of one type, and opens a tapped item
 * in a viewer chosen by its file type. onCreate reads the title and file type from the intent,
 * then initView connects an MVCCoolHelper to a MyCollectionDataSource and a CollectionListAdapter
 * and starts the first load. initAction then wires the search box. The data source is shared
 * state: a search stores the trimmed key in it and refreshes the helper, which reloads the list.
 * getFileListResponse does nothing here.
 */
package com.zallavio.chengjiao.ui.my

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo

import androidx.recyclerview.widget.LinearLayoutManager

import com.gyf.immersionbar.ImmersionBar
import com.zallavio.chengjiao.Constants
import com.zallavio.chengjiao.R
import com.zallavio.chengjiao.base.AppBarActivity
import com.zallavio.chengjiao.bean.CollectionBean
import com.zallavio.chengjiao.comment.GlideImageEngine
import com.zallavio.chengjiao.constract.SpecFileInformationContract
import com.zallavio.chengjiao.datasource.MyCollectionDataSource
import com.zallavio.chengjiao.presenter.impl.SpecFileInformationPresenter
import com.zallavio.chengjiao.ui.WebViewActivity
import com.zallavio.chengjiao.ui.adapter.CollectionListAdapter
import com.zallavio.chengjiao.ui.system.VideoActivity
import com.zallavio.chengjiao.ui.widget.MVCCoolHelper
import com.zallavio.chengjiao.ui.widget.MyLoadViewFactory
import com.zallavio.chengjiao.ui.widget.coolrefreshview.header.MaterialHeader
import com.zallavio.chengjiao.utils.APPLogger
import com.maning.imagebrowserlibrary.MNImageBrowser

import kotlinx.android.synthetic.main.activity_spec_file_information.*

import java.util.ArrayList

class SpecFileInformationActivity : AppBarActivity<SpecFileInformationPresenter>(), SpecFileInformationContract.View {

    private lateinit var imageEngine: GlideImageEngine
    private lateinit var fileListAdapter: CollectionListAdapter
    /**
     * Holds the file type read from the "fileType" extra, 0 when that extra is absent; it is
     * handed to the data source to filter the list.
     */
    private var type: Int = 0
    private lateinit var mvcHelper: MVCCoolHelper<List<CollectionBean>>
    private lateinit var dataSource: MyCollectionDataSource

    /**
     * Intentionally left empty; list data reaches the adapter through mvcHelper instead.
     */
    override fun getFileListResponse(fileList: List<CollectionBean>) {

    }

    override fun setTranslucentStatus() {
        ImmersionBar.with(this).statusBarDarkFont(true).statusBarColor(R.color.comment_bg_color2).init()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_spec_file_information)
        // Set from the "typeName" extra, so the title is null when the extra is missing.
        title = intent.getStringExtra("typeName")
        type = intent.getIntExtra("fileType", 0)
        imageEngine = GlideImageEngine()
        // initView must run before initAction, because the search listener uses the lateinit
        // dataSource and mvcHelper that initView assigns.
        initView()
        initAction()
        toolbar.setBackgroundColor(Color.parseColor("#F9F9F9"))
    }

    private fun initView() {
        val header = MaterialHeader(context)
        header.setColorSchemeColors(
                intArrayOf(
                        this
                                .resources.getColor(R.color.gplus_color_1), this.resources
                        .getColor(R.color.gplus_color_2), this.resources
                        .getColor(R.color.gplus_color_3), this.resources
                        .getColor(R.color.gplus_color_4)
                )
        )

        my_pec_collection_refresh_view.setPullHeader(header)
        val loadViewFactory = MyLoadViewFactory()
        // The cast throws ClassCastException if the factory ever returns a different helper type.
        val helper = loadViewFactory.madeLoadView() as MyLoadViewFactory.LoadViewHelper

        helper.setScrollable(true)

        mvcHelper =
            MVCCoolHelper(my_pec_collection_refresh_view, helper, loadViewFactory.madeLoadMoreView() as MyLoadViewFactory.LoadMoreHelper)
        //设置数据源
        dataSource = MyCollectionDataSource(1)
        // The type is set before setDataSource and refresh, so the very first load is already
        // filtered by the file type.
        dataSource.setCollectionType(type)
        mvcHelper.setDataSource(dataSource)
        fileListAdapter = CollectionListAdapter(R.layout.item_file_information)
        val manager = LinearLayoutManager(this)
        rl_spec_file_list.layoutManager = manager
        rl_spec_file_list.adapter = fileListAdapter
        // Dispatch on item type in a fixed order: policy file, then video, then picture, each
        // returning early. Each typed branch needs content that is non-null, non-empty and not the
        // literal text "null" or "NULL". Any item that fails these checks, including a typed one
        // with bad content, falls through to the generic web view at the end.
        fileListAdapter.setOnItemClick(object : CollectionListAdapter.OnItemClick {
            override fun onClick(v: View, position: Int) {
                APPLogger.e("kzg","**************inforUrl:${fileListAdapter.getItem(position).content}")
                if (fileListAdapter.getItem(position).type == Constants.FileType.POLICY_FILE &&
                    fileListAdapter.getItem(position).content != "null" &&
                    fileListAdapter.getItem(position).content != "NULL" &&
                    fileListAdapter.getItem(position).content != null &&
                    fileListAdapter.getItem(position).content?.isNotEmpty() == true
                ) {
                    val showBundle = Bundle()
                    // The relative content path is appended unencoded after SERVER_URL inside the
                    // Office online viewer query. For example, content "/docs/a.docx" gives
                    // src=SERVER_URL/docs/a.docx.
                    val loadLink =
                        "https://view.officeapps.live.com/op/view.aspx?src=${Constants.SERVER_URL}${fileListAdapter.getItem(
                            position
                        ).content}"
                    showBundle.putString(
                        "load_url",
                        loadLink

                    )
                    showBundle.putString("id", fileListAdapter.getItem(position).id)
                    showBundle.putString("title", fileListAdapter.getItem(position).title)
                    showBundle.putBoolean("isFromCollection", true)
                    // Only this policy branch sets a "type" extra for WebViewActivity; the generic
                    // fallback below leaves it unset.
                    showBundle.putInt("type", WebViewActivity.NO_SHARE_COLLECTION_TYPE)
                    showActivity(WebViewActivity::class.java, showBundle)
                    return
                }
                if (fileListAdapter.getItem(position).type == Constants.FileType.VIDEO_FILE &&
                    fileListAdapter.getItem(position).content != "null" &&
                    fileListAdapter.getItem(position).content != "NULL" &&
                    fileListAdapter.getItem(position).content != null &&
                    fileListAdapter.getItem(position).content?.isNotEmpty() == true
                ) {
                    val showBundle = Bundle()
                    showBundle.putString("videoUrl", fileListAdapter.getItem(position).content)
                    showBundle.putString("id", fileListAdapter.getItem(position).id.toString())
                    showBundle.putString("title", fileListAdapter.getItem(position).title)
                    showBundle.putString("subhead ", "")
                    showBundle.putInt("type", VideoActivity.NO_COLLECTION_TYPE)
                    showActivity(VideoActivity::class.java, showBundle)
                    return
                }
                if (fileListAdapter.getItem(position).type == Constants.FileType.PICTURE_FILE &&
                    fileListAdapter.getItem(position).content != "null" &&
                    fileListAdapter.getItem(position).content != "NULL" &&
                    fileListAdapter.getItem(position).content != null &&
                    fileListAdapter.getItem(position).content?.isNotEmpty() == true
                ) {
                    val list = ArrayList<String>()
                    // The image browser gets a one-element list with the full server URL, so the
                    // current position is 0.
                    list.add(Constants.SERVER_URL + fileListAdapter.getItem(position).content)
                    MNImageBrowser.with(context)
                        .setCurrentPosition(0)
                        .setImageEngine(imageEngine)
                        .setImageList(list)
                        .show()
                    return
                }
                // Fallback path: content is passed to WebViewActivity as given, with no server
                // prefix, and it may be null or "null" here.
                val showBundle = Bundle()
                showBundle.putString("load_url", fileListAdapter.getItem(position).content)
                showBundle.putString("id", fileListAdapter.getItem(position).id)
                showBundle.putString("title", fileListAdapter.getItem(position).title)
                showBundle.putBoolean("isFromCollection", true)
                showActivity(WebViewActivity::class.java, showBundle)
            }
        })
        mvcHelper.setAdapter(fileListAdapter)
        mvcHelper.refresh()
    }


    private fun initAction() {

        et_spec_collection_search.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // The hint reappears only once the field has been emptied completely.
                if (TextUtils.isEmpty(s)) {
                    ll_spec_collection_top_search_hint.visibility = View.VISIBLE
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // count is the number of characters just inserted, so only typing hides the hint.
                // Deleting text leaves the hint hidden until the field becomes empty.
                if (count != 0) {
                    ll_spec_collection_top_search_hint.visibility = View.INVISIBLE
                }

            }


        })
        //发起搜索
        et_spec_collection_search.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                val content = v.text.toString()
                // Surrounding spaces are removed, so input that is only spaces becomes an empty
                // key and still triggers a refresh.
                val key = content.trim()
                if (dataSource != null) {
                    dataSource.setSearchKey(key)
                    // A refresh reloads from the data source, which now carries the new search key
                    // alongside the file type.
                    mvcHelper.refresh()
                }
                // Returning true consumes the search action. Any other IME action returns false so
                // the default handling runs.
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }
    }
}
