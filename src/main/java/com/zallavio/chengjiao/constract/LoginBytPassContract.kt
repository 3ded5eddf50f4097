/*
 * Declares a login with five parameters. Only a successful login produces a View callback,
 * showLoginSuccess.
 */
package com.zallavio.chengjiao.constract

import com.zallavio.chengjiao.presenter.BasePresenter
import com.zallavio.chengjiao.presenter.BaseView

interface LoginBytPassContract {
    interface View : BaseView {
        fun showLoginSuccess()
    }

    abstract class Presenter : BasePresenter<View>() {
        /**
         * phone, password, privateKey and securityCode are Strings, and loginType is an Int; this
         * matches LoginContract.login and LoginOneStepContract.login.
         */
        abstract fun login(
            phone: String,
            password: String,
            loginType: Int,
            privateKey: String,
            securityCode: String
        )
    }
}
