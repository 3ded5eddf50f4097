/*
 * Declares a report list request keyed by an Int type, and a View callback that receives the
 * matching ReportBean list.
 */
package com.zallavio.chengjiao.constract

import com.zallavio.chengjiao.bean.ReportBean
import com.zallavio.chengjiao.presenter.BasePresenter
import com.zallavio.chengjiao.presenter.BaseView

interface MyReportContract {
    interface View : BaseView {
        fun getMyReportResponse(reportList: List<ReportBean>)
    }

    abstract class Presenter : BasePresenter<View>() {
        abstract fun getMyReportList(type: Int)
    }
}
