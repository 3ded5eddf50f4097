/*
 * Shows a pull-to-refresh list of files loaded through a data source, and opens each tapped entry
 * in a viewer chosen by its type. onCreate sets the layout and moves the back button below the
 * status bar. It then calls initView, which wires the RecyclerView, the adapter and MVCCoolHelper
 * to a FileListDataSource and starts the first refresh. After that, initAction attaches the
 * category buttons and the search box. The dataSource and mvcHelper fields are shared: a search
 * stores its key on the data source and then refreshes the helper, so the list reloads using that
 * key.
 */
package com.zallavio.chengjiao.ui.salesman

import com.zallavio.chengjiao.Constants
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.zallavio.chengjiao.Constants.FileType
import com.zallavio.chengjiao.R
import com.zallavio.chengjiao.base.BaseActivity
import com.zallavio.chengjiao.bean.FileInformationBean
import com.zallavio.chengjiao.comment.GlideImageEngine
import com.zallavio.chengjiao.constract.FileInformationContract
import com.zallavio.chengjiao.datasource.FileListDataSource
import com.zallavio.chengjiao.presenter.impl.FileInformationPresenter
import com.zallavio.chengjiao.ui.WebViewActivity
import com.zallavio.chengjiao.ui.adapter.FileListAdapter
import com.zallavio.chengjiao.ui.my.SpecFileListActivity
import com.zallavio.chengjiao.ui.system.VideoActivity
import com.zallavio.chengjiao.ui.widget.MVCCoolHelper
import com.zallavio.chengjiao.ui.widget.MyLoadViewFactory
import com.zallavio.chengjiao.ui.widget.coolrefreshview.header.MaterialHeader
import com.zallavio.chengjiao.utils.APPLogger
import com.zallavio.chengjiao.utils.StatusBarUtils
import com.maning.imagebrowserlibrary.MNImageBrowser
import kotlinx.android.synthetic.main.activity_file_information.*

class FileInformationActivity : BaseActivity<FileInformationPresenter>(), FileInformationContract.View {
    // The RecyclerView and mvcHelper both use this adapter, and the click handler reads tapped
    // entries from it by position.
    private lateinit var fileListAdapter: FileListAdapter
    private lateinit var mvcHelper: MVCCoolHelper<List<FileInformationBean>>
    private lateinit var dataSource: FileListDataSource
    // Passed to the image browser when a picture entry is opened.
    private var imageEngine: GlideImageEngine? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_file_information)
        // The top margin becomes the status bar height plus 10 (a height of 24 gives 34), so the
        // button sits below the status bar. The cast throws if the parent is not a
        // ConstraintLayout, and the params must be assigned back for the change to apply.
        val params = iv_file_information_back.layoutParams as ConstraintLayout.LayoutParams
        params.topMargin = StatusBarUtils.getStatusBarHeight(this) + 10
        iv_file_information_back.layoutParams = params
        imageEngine = GlideImageEngine()
        // initView must run before initAction's listeners fire, because dataSource and mvcHelper
        // are lateinit and only set in initView; using them earlier throws
        // UninitializedPropertyAccessException.
        initView()
        initAction()

    }

    private fun initView() {
        // The pull-down header's spinner cycles through these four colors.
        val materialHeader = MaterialHeader(context).apply {
            setColorSchemeColors(
                intArrayOf(
                    resources.getColor(R.color.gplus_color_1),
                    resources.getColor(R.color.gplus_color_2),
                    resources.getColor(R.color.gplus_color_3),
                    resources.getColor(R.color.gplus_color_4)
                )
            )
        }
        file_list_refresh_view.setPullHeader(materialHeader)
        fileListAdapter = FileListAdapter(R.layout.item_file_information)
        val layoutManager = LinearLayoutManager(this)
        rl_file_list.layoutManager = layoutManager
        rl_file_list.adapter = fileListAdapter
        val loadViewFactory = MyLoadViewFactory()
        // The factory results are cast to the concrete helper types, which throws if the factory
        // ever returns other types.
        val loadViewHelper = loadViewFactory.madeLoadView() as MyLoadViewFactory.LoadViewHelper
        loadViewHelper.setScrollable(true)
        mvcHelper = MVCCoolHelper(
            file_list_refresh_view, loadViewHelper,
            loadViewFactory.madeLoadMoreView() as MyLoadViewFactory.LoadMoreHelper
        )
        dataSource = FileListDataSource(1)
        // The source and adapter are attached before refresh(), so the first load has both
        // something to query and something to fill.
        mvcHelper.setDataSource(dataSource)
        mvcHelper.adapter = fileListAdapter
        mvcHelper.refresh()
        fileListAdapter.setOnItemClick(object : FileListAdapter.OnItemClick {
            override fun onClick(view: View, position: Int) {
                // Types are checked in a fixed order: policy, then video, then picture. Each
                // branch returns only when its URL passes the check; otherwise control falls
                // through to the generic web view at the end. For example, a video entry whose
                // fileUrl is "null" opens in WebViewActivity with load_url "null".
                val typeCheck = fileListAdapter.getItem(position).type

                if (typeCheck == FileType.POLICY_FILE) {
                    val fileUrl =
                        fileListAdapter.getItem(position).fileUrl

                    // A URL is usable only if it is non-null, non-empty, and not the literal text
                    // "null" or "NULL". String placeholders like these are treated the same as a
                    // missing value.
                    if (fileUrl != null && fileUrl != "null" && fileUrl != "NULL" && fileUrl.isNotEmpty()) {
                        val bundle = Bundle()
                        // Policy files open in the web view through an online document viewer
                        // page, whose src is SERVER_URL followed by the relative fileUrl.
                        bundle.putString(
                            "load_url",
                            "https://view.officeapps.live.com/op/view.aspx?src=${Constants.SERVER_URL}" + fileListAdapter.getItem(
                                position
                            ).fileUrl
                        )
                        bundle.putString("id", fileListAdapter.getItem(position).id)
                        bundle.putString("title", fileListAdapter.getItem(position).tittle)
                        bundle.putInt("type", WebViewActivity.NO_SHARE_COLLECTION_TYPE)
                        showActivity(WebViewActivity::class.java, bundle)

                        return
                    }
                }

                if (fileListAdapter.getItem(position).type == FileType.VIDEO_FILE) {

                    val fileUrl =
                        fileListAdapter.getItem(position).fileUrl

                    if (fileUrl != null && fileUrl != "null" && fileUrl != "NULL" && fileUrl.isNotEmpty()) {
                        val bundle = Bundle()
                        // Unlike the policy and picture branches, the video URL is passed without
                        // the SERVER_URL prefix, and id is converted with toString here.
                        bundle.putString("videoUrl", fileListAdapter.getItem(position).fileUrl)
                        bundle.putString("id", fileListAdapter.getItem(position).id.toString())
                        bundle.putString("title", fileListAdapter.getItem(position).tittle)
                        bundle.putInt("type", VideoActivity.NO_SHARE_COLLECTION_TYPE)
                        showActivity(VideoActivity::class.java, bundle)

                        return
                    }
                }

                if (fileListAdapter.getItem(position).type == FileType.PICTURE_FILE) {

                    val fileUrl =
                        fileListAdapter.getItem(position).fileUrl

                    if (fileUrl != null && fileUrl != "null" && fileUrl != "NULL" && fileUrl.isNotEmpty()) {

                        APPLogger.e(
                            "kzg", "**************fileUrl:" + fileListAdapter.getItem(
                                position
                            ).fileUrl)

                        // The browser gets a one-element list holding the absolute URL, so
                        // position 0 is the only image it can show.
                        val list = ArrayList<String>()


                        list.add(Constants.SERVER_URL + fileListAdapter.getItem(position).fileUrl)
                        MNImageBrowser.with(context)
                            .setCurrentPosition(0)
                            .setImageEngine(imageEngine)
                            .setImageList(list)
                            .show()

                        return
                    }
                }
                // This fallback is reached for house and other types, and for any entry whose URL
                // failed the check above. The raw fileUrl, with no SERVER_URL prefix and possibly
                // null, goes to the web view.
                val bundle = Bundle()
                bundle.putString("load_url", fileListAdapter.getItem(position).fileUrl)
                bundle.putString("id", fileListAdapter.getItem(position).id)
                bundle.putString("title", fileListAdapter.getItem(position).tittle)
                bundle.putInt("type", WebViewActivity.NO_SHARE_COLLECTION_TYPE)
                showActivity(WebViewActivity::class.java, bundle)
            }
        })
    }

    private fun initAction() {
        iv_file_information_back.setOnClickListener {
            finish()
        }
        // Each category button opens SpecFileListActivity with its FileType constant under
        // fileType and a display label under typeName.
        tv_file_information_video_type.setOnClickListener {
            val bundle = Bundle()
            bundle.putInt("fileType", FileType.VIDEO_FILE)
            bundle.putString("typeName", "视频")
            showActivity(SpecFileListActivity::class.java, bundle)
        }

        tv_file_information_policy_type.setOnClickListener {
            val bundle = Bundle()
            bundle.putInt("fileType", FileType.POLICY_FILE)
            bundle.putString("typeName", "政策")
            showActivity(SpecFileListActivity::class.java, bundle)
        }

        tv_file_information_picture_type.setOnClickListener {
            val bundle = Bundle()
            bundle.putInt("fileType", FileType.PICTURE_FILE)
            bundle.putString("typeName", "图片")
            showActivity(SpecFileListActivity::class.java, bundle)
        }

        tv_file_information_house_type.setOnClickListener {
            val bundle = Bundle()
            bundle.putInt("fileType", FileType.HOUSE_FILE)
            bundle.putString("typeName", "楼盘")
            showActivity(SpecFileListActivity::class.java, bundle)
        }

        tv_file_information_other_type.setOnClickListener {
            val bundle = Bundle()
            bundle.putInt("fileType", FileType.OTHER_FILE)
            bundle.putString("typeName", "其他")
            showActivity(SpecFileListActivity::class.java, bundle)
        }
        // The hint overlay hides when an edit inserts characters and reappears once the field is
        // empty. Deleting characters gives count 0, so the hint stays hidden until nothing is
        // left.
        et_file_search.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (TextUtils.isEmpty(s)) {
                    ll_file_top_search_hint.visibility = View.VISIBLE
                }
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (count != 0) {
                    ll_file_top_search_hint.visibility = View.INVISIBLE
                }
            }
        })

        et_file_search.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
                // Only the keyboard's search action triggers a search. The trimmed text, even if
                // empty, becomes the data source's key, and refresh reloads the list with it.
                // Returning true consumes the action, while any other action returns false so
                // default handling still applies.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    val key = v.text.toString().trim()
                    dataSource.setSearchKey(key)
                    mvcHelper.refresh()
                    return true
                }
                return false
            }
        })
    }

    // This contract callback has an empty body, so a response delivered here changes nothing on
    // screen.
    override fun getFileListResponse(fileList: List<FileInformationBean>) {
    }
}
