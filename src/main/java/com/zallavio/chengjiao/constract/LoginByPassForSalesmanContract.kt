/*
 * Declares a salesman login that takes only a phone and password, unlike the five-argument logins
 * in other contracts, plus getAgreement with an Int type. Success reaches the View through
 * showLoginSuccess.
 */
package com.zallavio.chengjiao.constract

import com.zallavio.chengjiao.presenter.BasePresenter
import com.zallavio.chengjiao.presenter.BaseView

interface LoginByPassForSalesmanContract {
    interface View : BaseView {
        fun showLoginSuccess()
    }

    abstract class Presenter : BasePresenter<View>() {
        abstract fun getAgreement(type: Int)

        abstract fun login(phone: String, password: String)
    }
}
