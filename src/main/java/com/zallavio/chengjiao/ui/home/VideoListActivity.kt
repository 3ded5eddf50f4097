/*
 * Video search results screen that shows a two-column grid of videos loaded through
 * VideoListDataSource. An MVCCoolHelper drives pull-to-refresh, the loading view and load-more
 * over that grid. The "searchKey" extra from SearchActivity is put into the data source before the
 * first refresh, then copied into the search box on a posted UI-thread task. After that, every
 * text change updates the data source's key, but a new query runs only on the keyboard search
 * action or a refresh. Tapping a video that has a non-empty URL opens VideoActivity with its URL,
 * id and title.
 */
package com.zallavio.chengjiao.ui.home

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.flqy.baselibrary.utils.ScreenUtil
import com.zallavio.chengjiao.R
import com.zallavio.chengjiao.base.AppBarActivity
import com.zallavio.chengjiao.bean.HomeVideoBean
import com.zallavio.chengjiao.comment.SpaceDecoration
import com.zallavio.chengjiao.constract.VideoListContract
import com.zallavio.chengjiao.datasource.VideoListDataSource
import com.zallavio.chengjiao.presenter.impl.VideoListPresenter
import com.zallavio.chengjiao.ui.adapter.HomeVideoAdapter
import com.zallavio.chengjiao.ui.system.VideoActivity
import com.zallavio.chengjiao.ui.widget.MVCCoolHelper
import com.zallavio.chengjiao.ui.widget.MyLoadViewFactory
import com.zallavio.chengjiao.ui.widget.coolrefreshview.CoolRefreshView
import com.zallavio.chengjiao.ui.widget.coolrefreshview.header.MaterialHeader

/**
 * //描述：视频搜索列表
 */

class VideoListActivity : AppBarActivity<VideoListPresenter>(), VideoListContract.View {
    private lateinit var mvcHelper: MVCCoolHelper<List<HomeVideoBean>>
    private lateinit var dataSource: VideoListDataSource
    private lateinit var videoAdapter: HomeVideoAdapter
    private var isFirstCreate = true
    private var fromSearchKey =""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_list)
        setTitle("视频搜索")

        // A missing extra becomes "", which fromSearchRefresh treats as no key.
        fromSearchKey = intent.getStringExtra("searchKey")?:""
        initView()
        isFirstCreate = false
        initAction()
    }

    private fun initView() {
        val header = MaterialHeader(context)
        header.setColorSchemeColors(
            intArrayOf(
                resources.getColor(R.color.gplus_color_1),
                resources.getColor(R.color.gplus_color_2),
                resources.getColor(R.color.gplus_color_3),
                resources.getColor(R.color.gplus_color_4)
            )
        )

        findViewById<CoolRefreshView>(R.id.video_refresh_view).setPullHeader(header)
        // Two spans per row give the two-column grid.
        var layoutManager = GridLayoutManager(this, 2)
        findViewById<RecyclerView>(R.id.rv_video_list).layoutManager =layoutManager


        // The 12 dp item spacing is converted to pixels for the decoration.
        findViewById<RecyclerView>(R.id.rv_video_list).addItemDecoration(SpaceDecoration(ScreenUtil.dip2px(12F)))
        val loadViewFactory = MyLoadViewFactory()
        val loadingView = loadViewFactory.madeLoadView() as MyLoadViewFactory.LoadViewHelper
        loadingView.setScrollable(true)
        val loadMoreView = loadViewFactory.madeLoadMoreView() as MyLoadViewFactory.LoadMoreHelper
        // The helper binds the refresh view, loading view and load-more view. Its data source and
        // adapter are set below, before refresh() is first called.
        mvcHelper = MVCCoolHelper<List<HomeVideoBean>>(
            findViewById(R.id.video_refresh_view),
            loadingView,
            loadMoreView
        )


        dataSource = VideoListDataSource(1)
        mvcHelper.dataSource = dataSource
        videoAdapter = HomeVideoAdapter(
            R.layout.item_home_video
        )


        findViewById<RecyclerView>(R.id.rv_video_list).adapter = videoAdapter
        mvcHelper!!.adapter = videoAdapter
        // The passed key must be set on the data source before this first refresh. Otherwise the
        // initial load would run with whatever key the data source started with.
        fromSearchRefresh()
        mvcHelper.refresh()




        videoAdapter!!.setOnItemClick(object : HomeVideoAdapter.OnItemClick {
            override fun onClick(v: View, position: Int) {
                // Items with an empty video URL ignore taps, and the other fields are read from
                // the same adapter position.
                if (!TextUtils.isEmpty(videoAdapter!!.getItem(position).videoUrl)) {
                    val bundle = Bundle()
                    bundle.putString("videoUrl", videoAdapter!!.getItem(position).videoUrl)
                    bundle.putString("id", videoAdapter!!.getItem(position).id.toString())
                    bundle.putString("title", videoAdapter!!.getItem(position).title)
                    bundle.putString("subhead ", "")
                    showActivity(VideoActivity::class.java, bundle)
                }
            }
        })
    }

    private fun initAction() {
        findViewById<EditText>(R.id.et_video_search).setOnEditorActionListener(object : TextView.OnEditorActionListener {
            // The trimmed text becomes the key and the list reloads. Returning true consumes the
            // action so the keyboard's default handling does not run.
            override fun onEditorAction(textView: TextView, actionId: Int, keyEvent: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    val key = textView.text.toString().trim()
                    if (dataSource != null) {
                        dataSource.setSearchKey(key)
                        mvcHelper.refresh()
                    }
                    return true
                }
                return false
            }
        })


        val inputSearch = findViewById<EditText>(R.id.et_video_search)
        inputSearch!!.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                // The hint row reappears once the box is emptied.
                if (TextUtils.isEmpty(editable)) {
                    findViewById<LinearLayout>(R.id.ll_video_top_search_hint).visibility = View.VISIBLE
                }
                // The key set here is the untrimmed text, so a pull-to-refresh searches exactly
                // what is typed, while the keyboard action trims it.
                dataSource.setSearchKey(editable.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                // Count is the number of characters just inserted, so typing hides the hint and
                // deleting leaves it unchanged until the box is empty.
                if (count != 0) {
                    findViewById<LinearLayout>(R.id.ll_video_top_search_hint).visibility = View.INVISIBLE
                }
                dataSource.setSearchKey(s.toString())
            }
        })
    }

    private fun fromSearchRefresh() {
        // Empty strings and the literal text "null" or "NULL" are treated as no key.
        if (fromSearchKey != "null" && fromSearchKey != "NULL"  && fromSearchKey.isNotEmpty()) {
            dataSource.setSearchKey(fromSearchKey)
            // Posting runs the block later on the UI thread, after onCreate has finished setting
            // up the views.
            findViewById<EditText>(R.id.et_video_search).post(object : Runnable {
                override fun run() {
                    findViewById<EditText>(R.id.et_video_search).setSelection(0, findViewById<EditText>(R.id.et_video_search).text!!.length)
                    // setText fires the text watcher, which sets the same key on the data source
                    // again and hides the hint because characters were inserted.
                    findViewById<EditText>(R.id.et_video_search).setText(fromSearchKey)
                     findViewById<LinearLayout>(R.id.ll_video_top_search_hint).visibility = View.INVISIBLE
                    // The caret goes to the end of the text, so for "cat" the selection is 3.
                    findViewById<EditText>(R.id.et_video_search).setSelection(fromSearchKey!!.length)
                    // The key is cleared so this copy into the box happens only once.
                    fromSearchKey = ""
                }
            })
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        isFirstCreate = true
    }

}
