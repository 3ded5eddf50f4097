/*
 * Builds the buildings list screen: a pull-to-refresh holder with a coloured spinner wraps a
 * RecyclerView, and an MVCCoolHelper joins them with the data source that loads pages and the
 * adapter that shows them. onCreate wires this in order (header, adapter and layout manager, load
 * views, data source, adapter on the helper) and ends with refresh to fetch the first page. Later
 * pulls reload through the same helper, which registered itself as the holder's pull listener.
 */
package com.zallavio.chengjiao.ui.system

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.zallavio.chengjiao.R
import com.zallavio.chengjiao.base.AppBarActivity
import com.zallavio.chengjiao.bean.HouseBean
import com.zallavio.chengjiao.constract.HouseListContract
import com.zallavio.chengjiao.datasource.HouseListDataSource
import com.zallavio.chengjiao.presenter.impl.HouseListPresenter
import com.zallavio.chengjiao.ui.adapter.HouseListAdapter
import com.zallavio.chengjiao.ui.widget.MVCCoolHelper
import com.zallavio.chengjiao.ui.widget.MyLoadViewFactory
import com.zallavio.chengjiao.ui.widget.coolrefreshview.header.MaterialHeader
import kotlinx.android.synthetic.main.activity_house_list.*

/**
 * Buildings list (salesman app): the pages come from HouseListDataSource (houses/queryHouseList).
 */
class HouseListActivity : AppBarActivity<HouseListPresenter>(), HouseListContract.View {

    private lateinit var houseListAdapter: HouseListAdapter
    private lateinit var mvcHelper: MVCCoolHelper<List<HouseBean>>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_house_list)
        setTitle("楼盘")
        val header = MaterialHeader(context)
        // The colours must be on the header before setPullHeader, because CoolRefreshView copies
        // them to the spinner only at that call; changing the header later would not recolour it.
        header.setColorSchemeColors(intArrayOf(resources.getColor(R.color.gplus_color_1), resources.getColor(R.color.gplus_color_2), resources.getColor(R.color.gplus_color_3), resources.getColor(R.color.gplus_color_4)))
        house_list_refresh_view.setPullHeader(header)
        houseListAdapter = HouseListAdapter(R.layout.item_house)
        rv_house_list.layoutManager = LinearLayoutManager(this)
        rv_house_list.adapter = houseListAdapter
        val loadViewFactory = MyLoadViewFactory()
        val loadView = loadViewFactory.madeLoadView() as MyLoadViewFactory.LoadViewHelper
        loadView.setScrollable(true)
        // Passing the refresh view lets the helper start a reload on pull and stop the spinner
        // when the page arrives.
        mvcHelper = MVCCoolHelper(house_list_refresh_view, loadView, loadViewFactory.madeLoadMoreView() as MyLoadViewFactory.LoadMoreHelper)
        mvcHelper.setDataSource(HouseListDataSource(1))
        mvcHelper.setAdapter(houseListAdapter)
        // refresh comes last because it loads through the data source and hands the page to the
        // adapter, so both must already be set on the helper.
        mvcHelper.refresh()
    }

    override fun getHouseListResponse(houseList: List<HouseBean>) {
    }
}
