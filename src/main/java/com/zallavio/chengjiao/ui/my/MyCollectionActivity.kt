/*
 * Shows the user's collected items as a pull-to-refresh list and sends each tapped item to a
 * viewer chosen by its type. onCreate builds the list in initView, where a MyCollectionDataSource
 * is handed to an MVCCoolHelper along with the list adapter before the first refresh. initAction
 * then wires the category tabs and the search box. The data source is kept in a field, so a search
 * changes the key on the same instance the helper loads from and then refreshes through the
 * helper. The category tabs do not filter this list; each one opens SpecFileInformationActivity
 * with a type code.
 */
package com.zallavio.chengjiao.ui.my

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.gyf.immersionbar.ImmersionBar
import com.zallavio.chengjiao.Constants
import com.zallavio.chengjiao.R
import com.zallavio.chengjiao.base.AppBarActivity
import com.zallavio.chengjiao.bean.CollectionBean
import com.zallavio.chengjiao.comment.GlideImageEngine
import com.zallavio.chengjiao.constract.MyCollectionContract
import com.zallavio.chengjiao.datasource.MyCollectionDataSource
import com.zallavio.chengjiao.presenter.impl.MyCollectionPresenter
import com.zallavio.chengjiao.ui.WebViewActivity
import com.zallavio.chengjiao.ui.adapter.CollectionListAdapter
import com.zallavio.chengjiao.ui.system.VideoActivity
import com.zallavio.chengjiao.ui.widget.MVCCoolHelper
import com.zallavio.chengjiao.ui.widget.MyLoadViewFactory
import com.zallavio.chengjiao.ui.widget.coolrefreshview.header.MaterialHeader
import com.zallavio.chengjiao.utils.APPLogger
import com.maning.imagebrowserlibrary.MNImageBrowser
import kotlinx.android.synthetic.main.activity_my_collection.*

class MyCollectionActivity : AppBarActivity<MyCollectionPresenter>(), MyCollectionContract.View {
    private lateinit var fileListAdapter: CollectionListAdapter
    private lateinit var mvcHelper: MVCCoolHelper<List<CollectionBean>>
    // Created in onCreate before initView, so it exists before any picture tap hands it to the
    // image browser.
    private lateinit var imageEngine: GlideImageEngine
    // Kept as a field so the search action can change the key on the same instance that mvcHelper
    // loads from.
    private lateinit var dataSource: MyCollectionDataSource


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setContentView must run before initView and initAction, because both reach the layout's
        // views through synthetic properties.
        setContentView(R.layout.activity_my_collection)
        setTitle("我的收藏")
        imageEngine = GlideImageEngine()
        initView()
        initAction()
        toolbar.setBackgroundColor(Color.parseColor("#F9F9F9"))
    }

    override fun setTranslucentStatus() {
        // Dark status-bar icons drawn over the comment_bg_color2 background.
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .statusBarColor(R.color.comment_bg_color2)
            .init()
    }


    private fun initView() {
        // Only salesmen get the separator and the house category tab. For everyone else these
        // views keep whatever visibility the layout gives them.
        if (Constants.isSalesman) {
            v_collection_line.visibility = View.VISIBLE
            tv_my_collection_house_type.visibility = View.VISIBLE
        }
        var header = MaterialHeader(context)
        header.setColorSchemeColors(
            intArrayOf(
                resources.getColor(R.color.gplus_color_1), resources.getColor(R.color.gplus_color_2), resources.getColor(
                    R.color.gplus_color_3
                ), resources.getColor(R.color.gplus_color_4)
            )
        )
        my_collection_refresh_view.setPullHeader(header)
        var myLoadViewFactory = MyLoadViewFactory()
        val loadView =
            myLoadViewFactory.madeLoadView() as MyLoadViewFactory.LoadViewHelper
        loadView.setScrollable(true)
        // The helper drives the refresh view using the scrollable loading view and a load-more
        // footer. Its data source and adapter are assigned further down.
        mvcHelper = MVCCoolHelper(
            my_collection_refresh_view,
            loadView,
            myLoadViewFactory.madeLoadMoreView() as MyLoadViewFactory.LoadMoreHelper
        )
        dataSource= MyCollectionDataSource(1)
        mvcHelper.dataSource = dataSource
        fileListAdapter = CollectionListAdapter(R.layout.item_file_information)
        var linearLayoutManager = LinearLayoutManager(this)
        rl_my_collection_list.layoutManager = linearLayoutManager
        rl_my_collection_list.adapter = fileListAdapter
        fileListAdapter.setOnItemClick(object : CollectionListAdapter.OnItemClick {
            override fun onClick(view: View, position: Int) {
                APPLogger.e("kzg", "**************inforUrl:${fileListAdapter.getItem(position).content}")
                // Each type branch returns after launching its viewer. When content is null,
                // empty, or the text "null" or "NULL", the branch does nothing and control falls
                // through to the generic web-view launch at the end.
                if (fileListAdapter.getItem(position).type == Constants.FileType.POLICY_FILE) {
                    if (fileListAdapter.getItem(position).content == "null" || fileListAdapter.getItem(
                            position
                        ).content == "NULL" || fileListAdapter.getItem(position).content.isNullOrEmpty()
                    ) {

                    } else {
                        var bundle = Bundle()
                        // Policy documents are opened through the Office online viewer
                        bundle.putString(
                            "load_url", "https://view.officeapps.live.com/op/view.aspx?src=${Constants.SERVER_URL}"  +  "${fileListAdapter.getItem(position).content}"
                        )
                        // The web view gets the same id, title and isFromCollection extras as the
                        // fallback below, plus a type code that the fallback does not set.
                        bundle.putString("id", fileListAdapter.getItem(position).id)
                        bundle.putString("title", fileListAdapter.getItem(position).title)
                        bundle.putBoolean("isFromCollection", true)
                        bundle.putInt("type", WebViewActivity.NO_SHARE_COLLECTION_TYPE)
                        showActivity(WebViewActivity::class.java, bundle)
                        return
                    }
                }

                if (fileListAdapter.getItem(position).type == Constants.FileType.VIDEO_FILE) {
                    if (fileListAdapter.getItem(position).content == "null" || fileListAdapter.getItem(
                            position
                        ).content == "NULL" || fileListAdapter.getItem(position).content.isNullOrEmpty()
                    ) {

                    } else {
                        // Video content is passed as given, without the server prefix that policy
                        // and picture items get. The id is converted to a string explicitly.
                        var bundle = Bundle()
                        bundle.putString(
                            "videoUrl", "${fileListAdapter.getItem(position).content}"
                        )
                        bundle.putString("id", fileListAdapter.getItem(position).id.toString())
                        bundle.putString("title", fileListAdapter.getItem(position).title)
                        bundle.putString("subhead ", "")
                        bundle.putInt("type", VideoActivity.NO_COLLECTION_TYPE)
                        showActivity(VideoActivity::class.java, bundle)
                        return
                    }
                }

                if (fileListAdapter.getItem(position).type == Constants.FileType.PICTURE_FILE) {
                    if (fileListAdapter.getItem(position).content == "null" || fileListAdapter.getItem(
                            position
                        ).content == "NULL" || fileListAdapter.getItem(position).content.isNullOrEmpty()
                    ) {
                    } else {
                        // The image browser gets a one-element list holding the server URL
                        // followed by the content path, and it opens at index 0.
                        var list = arrayListOf<String>()
                        list.add(0, "${Constants.SERVER_URL}${fileListAdapter.getItem(position).content}")
                        MNImageBrowser.with(getContext()).setCurrentPosition(0).setImageEngine(
                            imageEngine
                        ).setImageList(list).show()
                        return
                    }
                }

                // This is the fallback for any other type, and for the three types above when
                // their content is blank. The raw content becomes the load URL and no type extra
                // is set. For example, an item whose content is "" opens WebViewActivity with an
                // empty load_url.
                var bundle = Bundle()
                bundle.putString("load_url", fileListAdapter.getItem(position).content)
                bundle.putString("id", fileListAdapter.getItem(position).id)
                bundle.putString("title", fileListAdapter.getItem(position).title)
                bundle.putBoolean("isFromCollection", true)

                showActivity(WebViewActivity::class.java, bundle)
            }

        })
        // The adapter is attached and refresh() is called only after the data source has been set,
        // so the first load has both in place.
        mvcHelper.adapter = fileListAdapter
        mvcHelper.refresh()
    }

    private fun initAction() {
        // Each of the five tabs opens SpecFileInformationActivity with a Constants.CollectionType
        // code and a label passed as typeName. The list on this screen stays as it is.
        tv_my_collection_video_type.setOnClickListener {
            var bundle = Bundle()
            bundle.putInt("fileType", Constants.CollectionType.VIDEO_FILE)
            bundle.putString("typeName", "视频")
            showActivity(SpecFileInformationActivity::class.java, bundle)
        }
        tv_my_collection_policy_type.setOnClickListener {
            var bundle = Bundle()
            bundle.putInt("fileType", Constants.CollectionType.POLICY_FILE)
            bundle.putString("typeName", "政策")
            showActivity(SpecFileInformationActivity::class.java, bundle)
        }
        tv_my_collection_picture_type.setOnClickListener {
            var bundle = Bundle()
            bundle.putInt("fileType", Constants.CollectionType.PICTURE_FILE)
            bundle.putString("typeName", "图片")
            showActivity(SpecFileInformationActivity::class.java, bundle)
        }
        tv_my_collection_house_type.setOnClickListener {
            var bundle = Bundle()
            bundle.putInt("fileType", Constants.CollectionType.HOUSE_FILE)
            bundle.putString("typeName", "楼盘")
            showActivity(SpecFileInformationActivity::class.java, bundle)
        }
        tv_my_collection_other_type.setOnClickListener {
            var bundle = Bundle()
            bundle.putInt("fileType", Constants.CollectionType.INFO_FILE)
            bundle.putString("typeName", "资讯")
            showActivity(SpecFileInformationActivity::class.java, bundle)
        }

        et_collection_search.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // The hint overlay reappears only once the field is completely empty.
                if (TextUtils.isEmpty(s)) {
                    ll_collection_top_search_hint.visibility =View.VISIBLE
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // count is the number of characters just inserted, so typing hides the hint while
                // deletions leave it alone. For example, typing "a" gives count 1 and hides it.
                // Deleting back to "" gives count 0 here, but afterTextChanged then shows the hint
                // again.
                if (count !=0){
                    ll_collection_top_search_hint.visibility =View.INVISIBLE
                }
            }

        })

        et_collection_search.setOnEditorActionListener(object :TextView.OnEditorActionListener{
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Only the keyboard's search action triggers a query, and returning true consumes
                // it. Any other action returns false and gets the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH){
                    // Surrounding whitespace is trimmed. An empty result still sets the key and
                    // refreshes the list.
                    var searchKey = v?.text.toString().trim()
                    if (dataSource !=null){
                        dataSource.setSearchKey(searchKey)
                        mvcHelper.refresh()
                    }
                    return true
                }
               return false
            }

        })
    }

    override fun getFileListResponse(fileList: List<CollectionBean>) {
    }
}
