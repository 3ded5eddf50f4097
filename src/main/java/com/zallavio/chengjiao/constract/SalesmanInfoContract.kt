/*
 * Pairs a salesman lookup, answered with a UserBean, with a phone-visibility toggle answered by a
 * Boolean callback.
 */
package com.zallavio.chengjiao.constract

import com.zallavio.chengjiao.bean.UserBean
import com.zallavio.chengjiao.presenter.BasePresenter
import com.zallavio.chengjiao.presenter.BaseView

interface SalesmanInfoContract {
    interface View : BaseView {
        fun getSalesmanInfoResponse(salesmanInfo: UserBean)

        fun updateEnableOpenPhone(enable: Boolean)
    }

    abstract class Presenter : BasePresenter<View>() {
        /**
         * Needs a counselorId together with the phoneOnOff flag, while the View's callback of the
         * same name takes only the Boolean.
         */
        abstract fun updateEnableOpenPhone(phoneOnOff: Boolean, counselorId: String)

        abstract fun getSalesmanInfo(id: String)
    }
}
