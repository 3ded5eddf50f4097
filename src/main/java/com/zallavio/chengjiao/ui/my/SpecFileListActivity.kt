/*
 * Shows a searchable, pull-to-refresh list of files of one type, chosen by the intent extras read
 * in onCreate. MVCCoolHelper ties the refresh view, the loading and load-more views, a
 * FileListDataSource and a FileListAdapter together, and its refresh() fetches and fills the list.
 * A search submitted from the keyboard stores a trimmed key on the same data source and refreshes
 * again. Tapping an item sends it, by file type, to a web view, a video player or an image
 * browser, with a web view as the fallback.
 */
package com.zallavio.chengjiao.ui.my

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.gyf.immersionbar.ImmersionBar
import com.zallavio.chengjiao.Constants
import com.zallavio.chengjiao.R
import com.zallavio.chengjiao.base.AppBarActivity
import com.zallavio.chengjiao.bean.CollectionBean
import com.zallavio.chengjiao.bean.FileInformationBean
import com.zallavio.chengjiao.comment.GlideImageEngine
import com.zallavio.chengjiao.constract.SpecFileInformationContract
import com.zallavio.chengjiao.datasource.FileListDataSource
import com.zallavio.chengjiao.presenter.impl.SpecFileInformationPresenter
import com.zallavio.chengjiao.ui.WebViewActivity
import com.zallavio.chengjiao.ui.adapter.FileListAdapter
import com.zallavio.chengjiao.ui.system.VideoActivity
import com.zallavio.chengjiao.ui.widget.MVCCoolHelper
import com.zallavio.chengjiao.ui.widget.MyLoadViewFactory
import com.zallavio.chengjiao.ui.widget.coolrefreshview.header.MaterialHeader
import com.zallavio.chengjiao.utils.APPLogger
import com.maning.imagebrowserlibrary.MNImageBrowser
import kotlinx.android.synthetic.main.activity_spec_file_list.*

class SpecFileListActivity : AppBarActivity<SpecFileInformationPresenter>(), SpecFileInformationContract.View {


    // File type passed to the data source; 0 when the "fileType" extra is missing.
    private var type: Int = 0

    // Glide-backed engine that the image browser uses to load pictures when a picture item is
    // tapped.
    private var imageEngine: GlideImageEngine? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_spec_file_list)
        setTitle(intent.getStringExtra("typeName"))
        // Must be read before initView(), which hands this value to the data source.
        type = intent.getIntExtra("fileType", 0)
        imageEngine = GlideImageEngine()

        initView()
        initAction()
        // Runs after initView(), so the list is already set up when the toolbar colour is set.
        getToolbar().setBackgroundColor(Color.parseColor("#F9F9F9"))

    }

    override fun setTranslucentStatus() {
        // Dark status-bar icons so they stay visible on the light status-bar colour.
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .statusBarColor(R.color.comment_bg_color2)
                .init()
    }

    // Drives loading: refresh() asks the data source for data and fills the adapter, using the
    // pull header and load views to show progress.
    private lateinit var mvcHelper: MVCCoolHelper<List<FileInformationBean>>

    // Holds the file type and search key that each refresh uses, so changing them and calling
    // refresh() reloads the list.
    private lateinit var dataSource: FileListDataSource

    private lateinit var fileListAdapter: FileListAdapter

    private fun initView() {
        val header = MaterialHeader(context)
        header.setColorSchemeColors(intArrayOf(resources.getColor(R.color.gplus_color_1), resources.getColor(R.color.gplus_color_2), resources.getColor(R.color.gplus_color_3), resources.getColor(R.color.gplus_color_4)))
        my_file_list_refresh_view.setPullHeader(header)
        fileListAdapter = FileListAdapter(R.layout.item_file_information)
        val mLayoutManager = LinearLayoutManager(this)
        rl_file_list_list.setLayoutManager(mLayoutManager)
        rl_file_list_list.setAdapter(fileListAdapter)
        val loadViewFactory = MyLoadViewFactory()
        // The factory methods are cast to the concrete helper types so that setScrollable and the
        // load-more helper can be used.
        val loadView = loadViewFactory.madeLoadView() as MyLoadViewFactory.LoadViewHelper
        loadView.setScrollable(true)
        val loadMoreView = loadViewFactory.madeLoadMoreView() as MyLoadViewFactory.LoadMoreHelper

        mvcHelper = MVCCoolHelper(my_file_list_refresh_view, loadView, loadMoreView)

        dataSource = FileListDataSource(1)
        dataSource.setFileType(type)
        mvcHelper.setDataSource(dataSource)
        mvcHelper.setAdapter(fileListAdapter)
        mvcHelper.refresh()

        // Each branch below returns once it opens a viewer. An item whose type has no branch, or
        // whose fileUrl failed its branch's check, reaches the generic web view at the end.
        fileListAdapter.setOnItemClick(object : FileListAdapter.OnItemClick {
            override fun onClick(view: View, position: Int) {

                APPLogger.e("kzg", "**************inforUrl:" + fileListAdapter.getItem(position).fileUrl)
                if (fileListAdapter.getItem(position).type == Constants.FileType.POLICY_FILE) {
                    // Accepts fileUrl only if it is non-null, non-empty and not the literal text
                    // "null" or "NULL". A URL of "NULL" skips this branch.
                    if (fileListAdapter.getItem(position).fileUrl != "null" && fileListAdapter.getItem(position).fileUrl != "NULL" && fileListAdapter.getItem(position).fileUrl != null && fileListAdapter.getItem(position).fileUrl!!.isNotEmpty()) {
                        val bundle = Bundle()
                        // Policy documents are opened through the Office online viewer
                        bundle.putString("load_url", "https://view.officeapps.live.com/op/view.aspx?src=${Constants.SERVER_URL}" + fileListAdapter.getItem(position).fileUrl)
                        bundle.putString("id", fileListAdapter.getItem(position).id)
                        bundle.putString("title", fileListAdapter.getItem(position).tittle)
                        bundle.putInt("type", WebViewActivity.NO_SHARE_COLLECTION_TYPE)
                        showActivity(WebViewActivity::class.java, bundle)
                        return
                    }
                }

                // Videos are given the raw fileUrl without the server prefix, so the player
                // receives whatever path the item holds.
                if (fileListAdapter.getItem(position).type == Constants.FileType.VIDEO_FILE) {
                    if (fileListAdapter.getItem(position).fileUrl != "null" && fileListAdapter.getItem(position).fileUrl != "NULL" && fileListAdapter.getItem(position).fileUrl != null && fileListAdapter.getItem(position).fileUrl!!.isNotEmpty()) {
                        val bundle = Bundle()
                        bundle.putString("videoUrl", fileListAdapter.getItem(position).fileUrl)
                        bundle.putString("id", fileListAdapter.getItem(position).id.toString())
                        bundle.putString("title", fileListAdapter.getItem(position).tittle)
                        bundle.putInt("type", VideoActivity.NO_SHARE_COLLECTION_TYPE)
                        showActivity(VideoActivity::class.java, bundle)
                        return
                    }
                }

                // Pictures open in an in-app browser. The server-prefixed URL is placed in a
                // one-item list shown from index 0.
                if (fileListAdapter.getItem(position).type == Constants.FileType.PICTURE_FILE) {
                    if (fileListAdapter.getItem(position).fileUrl != "null" && fileListAdapter.getItem(position).fileUrl != "NULL" && fileListAdapter.getItem(position).fileUrl != null && fileListAdapter.getItem(position).fileUrl!!.isNotEmpty()) {
                        APPLogger.e("kzg", "**************fileUrl:" + fileListAdapter.getItem(position).fileUrl)
                        val urls = mutableListOf<String>()
                        urls.add(Constants.SERVER_URL + fileListAdapter.getItem(position).fileUrl)
                        MNImageBrowser.with(context)
                            .setCurrentPosition(0)
                            .setImageEngine(imageEngine)
                            .setImageList(urls as ArrayList<String>)
                            .show()
                        return
                    }
                }


                // Fallback: the raw fileUrl is passed unprefixed. It can be null or "null" here
                // when a typed branch rejected the URL.
                val bundle = Bundle()
                bundle.putString("load_url", fileListAdapter.getItem(position).fileUrl)
                bundle.putString("id", fileListAdapter.getItem(position).id)
                bundle.putString("title", fileListAdapter.getItem(position).tittle)
                bundle.putInt("type", WebViewActivity.NO_SHARE_COLLECTION_TYPE)
                showActivity(WebViewActivity::class.java, bundle)

            }


        })

        mvcHelper.setAdapter(fileListAdapter)
        mvcHelper.refresh()

    }


    private fun initAction() {

        // Toggles the search hint over the field. It hides when an edit inserts characters and
        // shows again only when the text becomes empty.
        et_file_list_search.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (TextUtils.isEmpty(s)) {
                    ll_file_list_top_search_hint.visibility = View.VISIBLE
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // count is the number of characters inserted. A deletion has count 0, so the hint
                // stays hidden until the field is fully cleared.
                if (count != 0) {
                    ll_file_list_top_search_hint.visibility = View.INVISIBLE
                }

            }

        })

        // Only the keyboard's search action is handled. Returning true consumes it, and any other
        // action returns false for default handling.
        et_file_list_search.setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val search = v.text.toString()
                // Trimming means "  abc " searches for "abc". An all-space entry becomes an empty
                // key, and the refresh uses that empty key.
                val key = search.trim()
                if (dataSource != null) {
                    dataSource.setSearchKey(key)
                    mvcHelper.refresh()
                }
                return@OnEditorActionListener true
            }
            false
        })
    }


    // Required by the contract but empty, so no presenter result changes the list here; the list
    // is filled only through the data source.
    override fun getFileListResponse(fileList: List<CollectionBean>) {
    }

}
