/*
 * Implements the report contract's presenter, whose getMyReportList takes a type and makes no
 * call.
 */
package com.zallavio.chengjiao.presenter.impl

import com.zallavio.chengjiao.constract.MyReportContract

class MyReportPresenter:MyReportContract.Presenter() {

    override fun getMyReportList(type: Int) {
    }
}
