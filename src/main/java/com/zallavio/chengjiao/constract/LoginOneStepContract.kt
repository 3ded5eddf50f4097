/*
 * Pairs getAgreement with a five-argument login, and the View receives success only through
 * showLoginSuccess.
 */
package com.zallavio.chengjiao.constract

import com.zallavio.chengjiao.presenter.BasePresenter
import com.zallavio.chengjiao.presenter.BaseView

interface LoginOneStepContract {
    interface View : BaseView {
        fun showLoginSuccess()
    }

    abstract class Presenter : BasePresenter<View>() {
        abstract fun getAgreement(type: Int)

        abstract fun login(phone: String, password: String, loginType: Int, privateKey: String, securityCode: String)
    }
}
