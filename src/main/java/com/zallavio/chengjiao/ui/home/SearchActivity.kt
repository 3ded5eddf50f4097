/*
 * Search screen that shows past and popular search terms as tag rows and opens the video result
 * list for a chosen term. Pressing the keyboard's search action with text opens the video list and
 * appends the term to a history list kept in the app's key-value store under
 * Constants.HISTORY_INFO_KEY. The presenter returns both term lists through
 * getHistorySearchResponse and getHotSearchResponse. Each builds a flow layout adapter whose tag
 * tap goes through the same gotoSearchInfo launch path. onCreate hides the history heading before
 * asking the presenter, because only a non-empty history response makes it visible again.
 */
package com.zallavio.chengjiao.ui.home

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.cy.cyflowlayoutlibrary.FlowLayout
import com.cy.cyflowlayoutlibrary.FlowLayoutAdapter
import com.flqy.baselibrary.utils.T
import com.zallavio.chengjiao.App
import com.zallavio.chengjiao.Constants
import com.zallavio.chengjiao.R
import com.zallavio.chengjiao.base.BaseActivity
import com.zallavio.chengjiao.bean.HistorySearchInfoKeyBean
import com.zallavio.chengjiao.bean.SearchBean
import com.zallavio.chengjiao.constract.SearchContract
import com.zallavio.chengjiao.presenter.impl.SearchPresenter
import com.zallavio.chengjiao.utils.APPLogger
import com.zallavio.chengjiao.utils.StatusBarUtils

class SearchActivity : BaseActivity<SearchPresenter>(), SearchContract.View {
    private lateinit var historyAdapter:FlowLayoutAdapter<SearchBean>
    private lateinit var hotAdapter:FlowLayoutAdapter<SearchBean>
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)
        //兼容沉浸式状态栏
        val linearLayout = findViewById<LinearLayout>(R.id.ll_search_top)
        val params = linearLayout.layoutParams as ConstraintLayout.LayoutParams
        // The search bar is pushed below the status bar by the bar's height plus 10 in the same
        // units, so a height of 72 gives a top margin of 82.
        params.topMargin = StatusBarUtils.getStatusBarHeight(this)+10
        // Assigning the params back makes the view request a new layout, so the changed margin
        // takes effect.
        findViewById<LinearLayout>(R.id.ll_search_top).layoutParams = params

        findViewById<TextView>(R.id.textView3).visibility = View.GONE
        initHistorySearch() //加载缓存词 无

        initOnclick()

        // Both requests go out after the listeners are set, and their results come back through
        // the two response methods below.
        mPresenter.getHistorySearch()
        mPresenter.getHotSearch()
    }

    private fun initHistorySearch() {
    }

    private fun initOnclick(){
        findViewById<TextView>(R.id.tv_search_cancel).setOnClickListener{ finish() }
        // Returning true consumes the search action, while false leaves the editor's default
        // handling in place. Empty input only shows a toast and starts no search.
        findViewById<EditText>(R.id.et_search).setOnEditorActionListener { view, actionId, event ->
            // 判断是否是“搜索”键
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                //判断输入是否为空
                if (!TextUtils.isEmpty(view.text)) {
                    gotoSearchInfo(view.text.trim().toString())
                    // Both the launch and the history entry use the trimmed text, so "  cat " is
                    // searched and stored as "cat".
                    addHistory(view.text.trim().toString())
                    // 执行搜索操作
                    true
                } else {
                    T.centerToast("请输入要搜索的内容")
                    false
                }
            } else {
                false
            }
        }

    }

    /**
     * The key goes under "searchKey", the extra that VideoListActivity reads in onCreate, and the
     * keyboard is hidden before the new screen opens.
     */
    private fun gotoSearchInfo(key:String){
        hideSoftKeyboard();
        val bundle = Bundle()
        bundle.putString("searchKey",key)
        showActivity(VideoListActivity::class.java,bundle)
    }

    private fun addHistory(content:String) {
        // When nothing is stored yet the read yields null, so a fresh bean with an empty list is
        // built in its place.
        var historySearchInfoKeyBean =  App.getInstance().kv.decodeParcelable(Constants.HISTORY_INFO_KEY, HistorySearchInfoKeyBean::class.java)
        if (historySearchInfoKeyBean == null) {
            historySearchInfoKeyBean = HistorySearchInfoKeyBean()
            historySearchInfoKeyBean.historyInfoKeyList = ArrayList()
        }
        var isContain = false
        // The match is exact and case-sensitive: with ["cat"] stored, "cat" is skipped but "Cat"
        // is appended.
        for (info in historySearchInfoKeyBean.historyInfoKeyList){
            if (info.content == content){
                isContain = true
            }

        }
        if (!isContain){
            val searchBean = SearchBean()
            searchBean.content = content
            historySearchInfoKeyBean.historyInfoKeyList.add(searchBean)
            // The store is rewritten only when a term is added, and new terms go to the end, so
            // the oldest search stays first.
            App.getInstance().kv.encode(Constants.HISTORY_INFO_KEY, historySearchInfoKeyBean)
        }


    }

    override fun searchResponse() {
        TODO("Not yet implemented")
    }

    override fun getHistorySearchResponse(dateList: List<SearchBean>) {
        for (bean in dateList) {
            APPLogger.e("kzg", "**************getHistorySearchResponse:${bean}")
        }
        // The history heading is shown only when at least one stored term comes back.
        if (dateList.size>0){
            findViewById<TextView>(R.id.textView3).visibility = View.VISIBLE
        }
        //创建一个适配器
        historyAdapter = object : FlowLayoutAdapter<SearchBean>(dateList) {
            override fun bindDataToView(holder: ViewHolder, position: Int, bean: SearchBean) {
                //可根据业务需求，自行为view设置值
                holder.setText(R.id.tv_search, bean.content)
            }
            override fun onItemClick(position: Int, bean: SearchBean) {
                //条目点击事件回调
                gotoSearchInfo(bean.content)
            }
            override fun getItemLayoutID(position: Int, bean: SearchBean): Int {
                //根据业务需求，返回当前item对应的布局id
                return R.layout.item_search_tag
            }
        }
        val flowLayout = findViewById<FlowLayout>(R.id.search_history_flowLayout)
        //给FlowLayout设置适配器
        flowLayout.setAdapter(historyAdapter)

    }

    override fun getHotSearchResponse(dateList: List<SearchBean>) {
        //创建一个适配器
        hotAdapter = object : FlowLayoutAdapter<SearchBean>(dateList) {
            override fun bindDataToView(holder: ViewHolder, position: Int, bean: SearchBean) {
                //可根据业务需求，自行为view设置值
                holder.setText(R.id.tv_search, bean.content)
            }
            override fun onItemClick(position: Int, bean: SearchBean) {
                //条目点击事件回调
                gotoSearchInfo(bean.content)
            }
            override fun getItemLayoutID(position: Int, bean: SearchBean): Int {
                //根据业务需求，返回当前item对应的布局id
                return R.layout.item_search_tag
            }
        }
        val flowLayout = findViewById<FlowLayout>(R.id.search_hot_flowLayout)
        //给FlowLayout设置适配器
        flowLayout.setAdapter(hotAdapter)

    }
}
