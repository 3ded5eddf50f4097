/*
 * Declares two binding operations, each taking a target id and a userId. Each has its own View
 * callback with no payload.
 */
package com.zallavio.chengjiao.constract

import com.zallavio.chengjiao.presenter.BasePresenter
import com.zallavio.chengjiao.presenter.BaseView

interface ScanContract {
    interface View : BaseView {
        fun onBindSalesmanResponse()

        fun onBindKeyUserResponse()
    }

    abstract class Presenter : BasePresenter<View>() {
        abstract fun bindSalesman(counselorId: String, userId: String)

        abstract fun bindKeyUser(keyUserId: String, userId: String)
    }
}
