/*
 * Shows a pull-to-refresh, load-more list of the salesman's reports, with three tab views that
 * switch between report kinds. The current kind lives in `type`, which comes from the launching
 * intent and must be pushed to both the adapter and ReportDataSource before MVCCoolHelper
 * refreshes, so rows and data match. When the intent sets enableSelectOther to false, the screen
 * acts as a picker: only the filling tab works, and tapping an accepted item posts a
 * SelectedFillingEvent on EventBus and closes. Otherwise a tap opens the detail screen for the
 * current kind.
 */
package com.zallavio.chengjiao.ui.salesman

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.flqy.baselibrary.utils.ScreenUtil
import com.flqy.baselibrary.utils.T
import com.zallavio.chengjiao.Constants
import com.zallavio.chengjiao.R
import com.zallavio.chengjiao.base.AppBarActivity
import com.zallavio.chengjiao.bean.ReportBean
import com.zallavio.chengjiao.comment.Events
import com.zallavio.chengjiao.comment.SpaceDecoration
import com.zallavio.chengjiao.constract.MyReportContract
import com.zallavio.chengjiao.datasource.ReportDataSource
import com.zallavio.chengjiao.presenter.impl.MyReportPresenter
import com.zallavio.chengjiao.ui.adapter.MyReportListAdapter
import com.zallavio.chengjiao.ui.widget.MVCCoolHelper
import com.zallavio.chengjiao.ui.widget.MyLoadViewFactory
import com.zallavio.chengjiao.ui.widget.coolrefreshview.header.MaterialHeader

import kotlinx.android.synthetic.main.activity_my_report.*

import org.greenrobot.eventbus.EventBus

class MyReportActivity : AppBarActivity<MyReportPresenter>(), MyReportContract.View {

    /**
     * Created in initView and reused for every tab; only its type changes when the tab changes.
     */
    private lateinit var reportListAdapter: MyReportListAdapter
    /**
     * Drives refresh and paging; it is bound to dataSource and reportListAdapter once, in
     * initView.
     */
    internal lateinit var mvcHelper: MVCCoolHelper<List<ReportBean>>
    internal lateinit var dataSource: ReportDataSource

    /**
     * Defaults to 0 when the intent has no "reportType". If the value matches none of the three
     * SalesmanReportType constants, no tab is highlighted and showInfo opens nothing.
     */
    private var type: Int = 0

    // 客户ID
    private var customerId: String? = null
    /**
     * False turns this screen into a picker of approved filling entries. The report and record
     * tabs then refuse to switch.
     */
    private var enableSelectOther = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_report)
        customerId = intent.getStringExtra("customerId")
        type = intent.getIntExtra("reportType", 0)
        enableSelectOther = intent.getBooleanExtra("enableSelectOther", true)
        setTitle("我的报告")
        // initView must run before initAction, so the tab listeners find dataSource and mvcHelper
        // already set.
        initView()
        initAction()
        // In picker mode the user is told on entry what to choose.
        if (!enableSelectOther){
            T.centerToast("请先选择看房报备")
        }
    }

    private fun initView() {
        val materialHeader = MaterialHeader(context)
        // Four theme colours for the pull-to-refresh spinner.
        materialHeader.setColorSchemeColors(intArrayOf(
                resources.getColor(R.color.gplus_color_1), resources.getColor(R.color.gplus_color_2),
                resources.getColor(R.color.gplus_color_3), resources.getColor(R.color.gplus_color_4)))
        report_refresh_view.setPullHeader(materialHeader)
        reportListAdapter = MyReportListAdapter(R.layout.item_my_report)
        val layoutManager = LinearLayoutManager(this)
        rv_report_list.layoutManager = layoutManager
        rv_report_list.adapter = reportListAdapter
        // A 12dp gap, converted to pixels, between list items.
        rv_report_list.addItemDecoration(SpaceDecoration(ScreenUtil.dip2px(12f)))

        // 底部加载更多
        val loadViewFactory = MyLoadViewFactory()
        // The factory's results are cast to its concrete helper classes, which MVCCoolHelper takes
        // as its load and load-more views.
        val holder = loadViewFactory.madeLoadView() as MyLoadViewFactory.LoadViewHelper
        holder.setScrollable(true)
        val mDeletageMoreHelper = loadViewFactory.madeLoadMoreView() as MyLoadViewFactory.LoadMoreHelper
        mvcHelper = MVCCoolHelper(report_refresh_view, holder, mDeletageMoreHelper)

        // A missing customer ID is passed as an empty string rather than null.
        dataSource = ReportDataSource(1,customerId?:"")
        dataSource.setType(type)
        // The adapter and data source get the same type before the first refresh, keeping row
        // layout and fetched data in step.
        reportListAdapter.setType(type)
        mvcHelper.setDataSource(dataSource)
        mvcHelper.setAdapter(reportListAdapter)

        showSelectedView(type)

        reportListAdapter.setOnItemClick(object : MyReportListAdapter.OnItemClick {
            override fun onClick(view: View, position: Int) {
                if (enableSelectOther){
                    showInfo(reportListAdapter.getItem(position))
                }else{
                    // In picker mode only items whose reportState is 1 are accepted; any other
                    // state only shows a toast and the screen stays open.
                    if (reportListAdapter.getItem(position).reportState==1){
                        val selectedFillingEvent = Events.SelectedFillingEvent()
                        // The id is written to a field on the SelectedFillingEvent class, not to
                        // the posted instance, so subscribers must read it there.
                        Events.SelectedFillingEvent.fillingId = reportListAdapter.getItem(position).id.toInt()
                        EventBus.getDefault().post(selectedFillingEvent)
                        // Closes the picker so control returns to the screen that launched it.
                        finish()
                    }else{
                        T.centerToast("请选择审核通过的看房报备")
                    }
                }
            }
        })
        // First load for the initial type; later loads come from tab switches or the user pulling.
        mvcHelper.refresh()
    }

    private fun initAction() {
        tv_check_house_filling.setOnClickListener {
            // Tapping the tab that is already active does nothing, so it causes no extra reload.
            if (type != Constants.SalesmanReportType.HOME_CHECKING_FILLING) {
                type = Constants.SalesmanReportType.HOME_CHECKING_FILLING
                showSelectedView(type)
                // Both are always set by this point because onCreate calls initView first; the
                // check only guards against a different call order.
                if (this::dataSource.isInitialized && this::mvcHelper.isInitialized) {
                    reportListAdapter.setType(type)
                    dataSource.setType(type)
                    mvcHelper.refresh()
                }
            }
        }

        tv_check_house_report.setOnClickListener {
            // In picker mode this tab cannot be selected; the click returns early with a prompt.
            if (!enableSelectOther){
                T.centerToast("请选择看房报备")
                return@setOnClickListener
            }
            if (type != Constants.SalesmanReportType.HOME_CHECKING_REPORT) {
                type = Constants.SalesmanReportType.HOME_CHECKING_REPORT
                showSelectedView(type)
                if (this::dataSource.isInitialized && this::mvcHelper.isInitialized) {
                    reportListAdapter.setType(type)
                    dataSource.setType(type)
                    mvcHelper.refresh()
                }
            }
        }

        tv_check_house_record.setOnClickListener {
            // Same picker-mode block as the report tab.
            if (!enableSelectOther){
                T.centerToast("请选择看房报备")
                return@setOnClickListener
            }
            if (type != Constants.SalesmanReportType.FOLLOW_RECORDS) {
                type = Constants.SalesmanReportType.FOLLOW_RECORDS
                showSelectedView(type)
                if (this::dataSource.isInitialized && this::mvcHelper.isInitialized) {
                    reportListAdapter.setType(type)
                    dataSource.setType(type)
                    mvcHelper.refresh()
                }
            }
       }
    }

    /**
     * Chooses the detail screen from the current tab type, not from anything stored on the item.
     * Every branch passes the item as "reportBean".
     */
    private fun showInfo(data: ReportBean) {
        if (type == Constants.SalesmanReportType.HOME_CHECKING_FILLING) {
            val bundle = Bundle()
            bundle.putParcelable("reportBean", data)
            showActivity(HomeCheckingFillingActivity::class.java, bundle)
        } else if (type == Constants.SalesmanReportType.HOME_CHECKING_REPORT) {
            val bundle = Bundle()
            bundle.putParcelable("reportBean", data)
            // The report screen also gets the item's reportId under the key "fillingId".
            bundle.putInt("fillingId", data.reportId)
            showActivity(HomeCheckinReportActivity::class.java, bundle)
        } else if (type == Constants.SalesmanReportType.FOLLOW_RECORDS) {
            val bundle = Bundle()
            bundle.putParcelable("reportBean", data)
            showActivity(FollowRecordsActivity::class.java, bundle)
        }
    }

    /**
     * Highlights the tab for the given type and resets the other two. A type matching none of the
     * three leaves all three tabs as they were.
     */
    private fun showSelectedView(type: Int) {
        if (type == Constants.SalesmanReportType.HOME_CHECKING_FILLING) {
            tv_check_house_filling.setTextColor(resources.getColor(R.color.baseColor))
            tv_check_house_filling.setBackgroundResource(R.drawable.bg_tv_20_selected)
            tv_check_house_report.setTextColor(resources.getColor(R.color.textColor1))
            tv_check_house_report.setBackgroundResource(R.drawable.bg_tv_20_un_select)
            tv_check_house_record.setTextColor(resources.getColor(R.color.textColor1))
            tv_check_house_record.setBackgroundResource(R.drawable.bg_tv_20_un_select)
        } else if (type == Constants.SalesmanReportType.HOME_CHECKING_REPORT) {
            tv_check_house_filling.setTextColor(resources.getColor(R.color.textColor1))
            tv_check_house_filling.setBackgroundResource(R.drawable.bg_tv_20_un_select)
            tv_check_house_report.setTextColor(resources.getColor(R.color.baseColor))
            tv_check_house_report.setBackgroundResource(R.drawable.bg_tv_20_selected)
            tv_check_house_record.setTextColor(resources.getColor(R.color.textColor1))
            tv_check_house_record.setBackgroundResource(R.drawable.bg_tv_20_un_select)
        } else if (type == Constants.SalesmanReportType.FOLLOW_RECORDS) {
            tv_check_house_filling.setTextColor(resources.getColor(R.color.textColor1))
            tv_check_house_filling.setBackgroundResource(R.drawable.bg_tv_20_un_select)
            tv_check_house_report.setTextColor(resources.getColor(R.color.textColor1))
            tv_check_house_report.setBackgroundResource(R.drawable.bg_tv_20_un_select)
            tv_check_house_record.setTextColor(resources.getColor(R.color.baseColor))
            tv_check_house_record.setBackgroundResource(R.drawable.bg_tv_20_selected)
        }
    }

    override fun getMyReportResponse(reportList: List<ReportBean>) {

    }
}
