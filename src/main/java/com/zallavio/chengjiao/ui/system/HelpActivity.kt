/*
 * Shows a pull-to-refresh help list and opens the tapped entry's page in a web view. initView sets
 * a coloured pull header, a RecyclerView backed by HelpListAdapter, and load and load-more views
 * from MyLoadViewFactory. It then builds an MVCCoolHelper over the refresh view, gives it
 * HelpListDataSource and the adapter, and calls refresh() to start loading. A tap reads the item
 * back from the adapter and joins Constants.SERVER_URL with the item's helpContent to form the
 * page URL.
 */
package com.zallavio.chengjiao.ui.system

import com.zallavio.chengjiao.Constants
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zallavio.chengjiao.R
import com.zallavio.chengjiao.base.AppBarActivity
import com.zallavio.chengjiao.bean.HelpBean
import com.zallavio.chengjiao.constract.HelpContract
import com.zallavio.chengjiao.datasource.HelpListDataSource
import com.zallavio.chengjiao.presenter.impl.HelpPresenter
import com.zallavio.chengjiao.ui.WebViewActivity
import com.zallavio.chengjiao.ui.adapter.HelpListAdapter
import com.zallavio.chengjiao.ui.widget.MVCCoolHelper
import com.zallavio.chengjiao.ui.widget.MyLoadViewFactory
import com.zallavio.chengjiao.ui.widget.coolrefreshview.CoolRefreshView
import com.zallavio.chengjiao.ui.widget.coolrefreshview.header.MaterialHeader
import com.zallavio.chengjiao.utils.APPLogger

class HelpActivity : AppBarActivity<HelpPresenter>(), HelpContract.View {

    private lateinit var helpListAdapter: HelpListAdapter
    private lateinit var dataSource: HelpListDataSource
    private lateinit var mvcHelper: MVCCoolHelper<List<HelpBean>?>


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_help)
        setTitle("帮助中心")
        initView()
    }

    private fun initView() {
        // refresh view header
        val header = MaterialHeader(context)
        // Four colour resources make up the header's colour scheme. The header is set on the same
        // refresh view that the helper wraps further down.
        header.setColorSchemeColors(
            intArrayOf(
                resources.getColor(R.color.gplus_color_1),
                resources.getColor(R.color.gplus_color_2),
                resources.getColor(R.color.gplus_color_3),
                resources.getColor(R.color.gplus_color_4)
            )
        )
        findViewById<CoolRefreshView>(R.id.help_list_refresh_view).pullHeader = header
        helpListAdapter = HelpListAdapter(R.layout.item_help)

        // recycler view settings
        val linearLayoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_help_list).layoutManager = linearLayoutManager
        findViewById<RecyclerView>(R.id.rv_help_list).adapter = helpListAdapter

        // the follow three line code is load view settings
        val loadViewFactory = MyLoadViewFactory()
        // The casts to the factory's nested helper types are needed before setScrollable can be
        // called. A cast throws ClassCastException if the factory returns some other type.
        val loadView = loadViewFactory.madeLoadView() as MyLoadViewFactory.LoadViewHelper
        loadView.setScrollable(true)

        // the follow line code is load more view settings
        val loadMoreView = loadViewFactory.madeLoadMoreView() as MyLoadViewFactory.LoadMoreHelper

        // the follow line code is set all view to MvcHelper
        mvcHelper = MVCCoolHelper(findViewById(R.id.help_list_refresh_view), loadView, loadMoreView)

        // set datasource and adapter to mvcHelper, then load
        dataSource = HelpListDataSource(1)
        // The data source and the adapter are both set before refresh() is called, so the load
        // that refresh starts has both in place.
        mvcHelper.setDataSource(dataSource)
        mvcHelper.setAdapter(helpListAdapter)
        mvcHelper.refresh()

        // The listener is attached after the first refresh has been requested. It reads items from
        // the adapter at tap time, so it sees whatever data has been loaded by then.
        helpListAdapter.setOnItemClick(object : HelpListAdapter.OnItemClick {
            override fun onClick(view: View, position: Int) {
                // getItem can return null for a position with no item, and the next check turns
                // such a tap into a no-op.
                val helpItem = helpListAdapter.getItem(position)
                APPLogger.e("kzg", "**************helpItem:$helpItem")
                if (helpItem != null) {
                    // helpContent is treated as a path and appended straight after SERVER_URL with
                    // no separator. For example, "help/1.html" would load SERVER_URL immediately
                    // followed by "help/1.html". An entry whose helpContent is null, empty, "null"
                    // or "NULL" opens nothing.
                    if (helpItem.helpContent != "null" && helpItem.helpContent != "NULL" && !helpItem.helpContent.isNullOrEmpty()) {
                        val bundle = Bundle()
                        bundle.putString(
                            "load_url",
                            "${Constants.SERVER_URL}${helpItem.helpContent}"
                        )
                        bundle.putInt(
                            "type",
                            WebViewActivity.NO_SHARE_COLLECTION_TYPE
                        )
                        showActivity(WebViewActivity::class.java, bundle)
                    }
                }
            }
        })
    }

    override fun getHelpListResponse(helpList: List<HelpBean>) {
        TODO("Not yet implemented")
    }
}
