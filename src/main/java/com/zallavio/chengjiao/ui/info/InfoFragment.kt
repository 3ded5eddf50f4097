/*
 * Shows a pull-to-refresh, load-more list of information items with a search box and a help button
 * that opens a chat with the user's counselor. On the first onViewCreated it places the search bar
 * below the status bar, builds the refresh header, RecyclerView, adapter and an MVCCoolHelper that
 * pulls pages from an InformationDataSource, then wires the listeners. Later onViewCreated calls
 * reuse that helper and only apply a pending search key and refresh. Typed text becomes the data
 * source's search key, and the helper reloads with it. initView must run before initAction and
 * fromSearchRefresh, because they use the lateinit dataSource and mvcHelper.
 */
package com.zallavio.chengjiao.ui.info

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
import com.flqy.baselibrary.utils.ScreenUtil
import com.flqy.baselibrary.utils.T
import com.zallavio.chengjiao.Constants
import com.zallavio.chengjiao.R
import com.zallavio.chengjiao.User
import com.zallavio.chengjiao.base.BaseFragment
import com.zallavio.chengjiao.bean.HomeInformationBean
import com.zallavio.chengjiao.comment.SpaceDecoration
import com.zallavio.chengjiao.constract.InformationContract
import com.zallavio.chengjiao.datasource.InformationDataSource
import com.zallavio.chengjiao.im.IMManager
import com.zallavio.chengjiao.presenter.impl.InformationPresenter
import com.zallavio.chengjiao.ui.WebViewActivity
import com.zallavio.chengjiao.ui.adapter.HomeInfoAdapter
import com.zallavio.chengjiao.ui.widget.MVCCoolHelper
import com.zallavio.chengjiao.ui.widget.MyLoadViewFactory
import com.zallavio.chengjiao.ui.widget.coolrefreshview.header.MaterialHeader
import com.zallavio.chengjiao.utils.APPLogger
import com.zallavio.chengjiao.utils.StatusBarUtils
import kotlinx.android.synthetic.main.fragment_info.view.*

class InfoFragment : BaseFragment<InformationPresenter>(), InformationContract.View {


    // Drives refresh and load-more on the refresh view, feeding pages from dataSource into
    // inforAdapter; assigned only in initView.
    private lateinit var mvcHelper: MVCCoolHelper<List<HomeInformationBean>>
    private lateinit var dataSource: InformationDataSource
    private lateinit var inforAdapter: HomeInfoAdapter
    // Stays true until the first onViewCreated finishes full setup; onDestroy sets it back so the
    // next view creation rebuilds everything.
    private var isFirstCreate = true

    companion object {
        /**
         * Pending search key shared through the companion; fromSearchRefresh uses it only when it
         * is non-empty and not the text "null" or "NULL", then resets it to empty.
         */
        @JvmStatic
        var fromSearchKey: String = ""
    }

    override fun getContentViewId()= R.layout.fragment_info

    override fun onInflateView(contentView: View?) {
        super.onInflateView(contentView)

    }



    // The first pass builds the view state, while later passes keep the existing helper, so only
    // the key and a refresh are applied.
    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        if (isFirstCreate) {
            val linearLayoutParams = requireView().ll_search_info_top.layoutParams as ConstraintLayout.LayoutParams
            // Pushes the search bar below the status bar, e.g. a status bar height of 63 gives a
            // top margin of 73.
            linearLayoutParams.topMargin = StatusBarUtils.getStatusBarHeight(activity) + 10
            requireView().ll_search_info_top.layoutParams = linearLayoutParams
            initView()
            isFirstCreate = false

            this.initAction()
        } else {
            // Runs before refresh so the reload already filters by a key handed in through
            // fromSearchKey.
            fromSearchRefresh()
            mvcHelper.refresh()
        }

        // Checked on every view creation, so salesman accounts never see the help button.
        if (Constants.isSalesman) {
            requireView().tv_info_home_help.visibility = View.GONE
        }
    }

    private fun initView() {
        // 初始化CoorRefreshView
        val materialHeader = MaterialHeader(context)
        // These four colors are what the pull header uses for its progress indicator.
        materialHeader.setColorSchemeColors(intArrayOf(
            resources.getColor(R.color.gplus_color_1),
            resources.getColor(R.color.gplus_color_2),
            resources.getColor(R.color.gplus_color_3),
            resources.getColor(R.color.gplus_color_4)))
        requireView().information_refresh_view.pullHeader = materialHeader
        // 初始化RecyclerView
        val layoutManager = LinearLayoutManager(activity)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        requireView().rv_information_list.layoutManager = layoutManager
        // The 12dp gap between items is converted to pixels before the decoration is built.
        requireView().rv_information_list.addItemDecoration(SpaceDecoration(ScreenUtil.dip2px(12f)))

        //自定义刷新、加载view
        val loadViewFactory = MyLoadViewFactory()
        val loadViewHolder: MyLoadViewFactory.LoadViewHelper =
            loadViewFactory.madeLoadView() as MyLoadViewFactory.LoadViewHelper
        loadViewHolder.setScrollable(true) //设置整个页面中下拉刷新布局和内容是否可以滚动
        val loadMoreViewHolder: MyLoadViewFactory.LoadMoreHelper =
            loadViewFactory.madeLoadMoreView() as MyLoadViewFactory.LoadMoreHelper

        // mvcHelper刷新view绑定
        mvcHelper = MVCCoolHelper(requireView().information_refresh_view, loadViewHolder, loadMoreViewHolder)
        //配置dataSource
        dataSource = InformationDataSource(1)
        mvcHelper.dataSource = dataSource
        // 配置adapter
        inforAdapter = HomeInfoAdapter(R.layout.item_home_information)
        requireView().rv_information_list.adapter = inforAdapter
        mvcHelper.adapter = inforAdapter
        // The pending key is set before the first refresh so the initial load is already filtered.
        fromSearchRefresh()
        mvcHelper.refresh()
        // Only items with non-empty content open the web page; content is passed as the URL to
        // load, and the share image gets Constants.SERVER_URL prefixed to the item's imgUrl.
        inforAdapter.setOnItemClick(object : HomeInfoAdapter.OnItemClick {
            override fun onClick(
                view: View,
                position: Int
            ) {
                APPLogger.e(
                    "kzg",
                    "**************inforUrl:" + inforAdapter.getItem(position).content
                )
                if (!TextUtils.isEmpty(inforAdapter.getItem(position).content)) {
                    val bundle = Bundle()
                    bundle.putString("load_url",inforAdapter.getItem(position).content)
                    bundle.putString("id", inforAdapter.getItem(position).id)
                    bundle.putString("title", inforAdapter.getItem(position).title)
                    bundle.putString("shareImgUrl", Constants.SERVER_URL + inforAdapter.getItem(position).imgUrl)
                    bundle.putInt("type", Constants.CollectionType.INFO_FILE)
                    showActivity(WebViewActivity::class.java, bundle)
                }

            }
        })
    }

    private fun initAction() {
        // On the keyboard's search action, the trimmed text becomes the key and the list reloads;
        // returning true consumes the action, while other actions return false and keep their
        // default handling.
        requireView().et_info_search.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(
                textView: TextView,
                actionId: Int,
                keyEvent: KeyEvent?
            ): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    var content: String = textView.text.toString()
                    //去除空格
                    content = content.trim()
                    if (dataSource != null) {
                        dataSource.setSearchKey(content)
                        mvcHelper.refresh()
                    }
                    return true
                }
                return false
            }


        })
        // Every edit updates the search key without reloading, so new results appear only on the
        // search action or a pull refresh.
        requireView().et_info_search.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                // A non-zero count means characters were inserted, which hides the hint; deletions
                // leave it alone until afterTextChanged sees empty text.
                if (count != 0) {
                    requireView().ll_info_top_search_hint.visibility = View.INVISIBLE
                }
                dataSource.setSearchKey(s.toString())
            }

            override fun afterTextChanged(s: Editable?) {
                // The hint returns only once the field is fully empty.
                if (TextUtils.isEmpty(s)) {
                    requireView().ll_info_top_search_hint.visibility = View.VISIBLE
                }
                dataSource.setSearchKey(s.toString())

            }
        })
        // A chat opens only when a counselorId exists, is non-empty and is not the text "null" or
        // "NULL"; otherwise a centered toast asks the user to bind a counselor.
        requireView().tv_info_home_help.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (User.get() != null && User.get().storeLoginInfo != null && User.get()
                        .storeLoginInfo.counselorId != "null" && User.get()
                        .storeLoginInfo.counselorId != "NULL" && User.get().storeLoginInfo.counselorId != null && User.get().storeLoginInfo.counselorId.isNotEmpty()
                ) {
                    APPLogger.e(
                        "kzg",
                        "**************counselorName:" + User.get().storeLoginInfo.counselorName
                    )
                    // The safe call skips opening the chat when getInstance returns null.
                    IMManager.getInstance()?.openConversation(
                        activity,
                        User.get().storeLoginInfo.counselorId,
                        User.get().storeLoginInfo.counselorName
                    )
                } else {
                    T.centerToast("您未绑定顾问，请先绑定")
                }
            }
        })
    }

    // The key is set on the data source right away so the refresh that follows uses it; the field
    // updates are posted to run later on the search field's message queue.
    private fun fromSearchRefresh() {
        if (fromSearchKey != "null" && fromSearchKey != "NULL" && fromSearchKey.isNotEmpty()) {
            dataSource.setSearchKey(fromSearchKey)
            requireView().et_info_search.post(object : Runnable {
                override fun run() {
                    requireView().et_info_search.setSelection(0, requireView().et_info_search.text.length)
                    // setText also fires the TextWatcher, which sets the same key again and hides
                    // the hint because characters were inserted.
                    requireView().et_info_search.setText(fromSearchKey)
                    requireView().ll_info_top_search_hint.visibility = View.INVISIBLE
                    // This moves the cursor to the end of the inserted key.
                    requireView().et_info_search.setSelection(fromSearchKey.length)
                    //置空key,防止返回当前页面时重复执行该代码块
                    fromSearchKey = ""
                }
            })
        }
    }

    // Resetting isFirstCreate here makes the next view creation perform full initialization again
    // instead of only refreshing.
    override fun onDestroy() {
        super.onDestroy()
        isFirstCreate = true
    }
}
