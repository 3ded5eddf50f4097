/*
 * Pairs a verification-code request with a five-argument login. Each request has its own View
 * callback, and neither callback carries data.
 */
package com.zallavio.chengjiao.constract

import com.zallavio.chengjiao.presenter.BasePresenter
import com.zallavio.chengjiao.presenter.BaseView

interface LoginContract {
    interface View : BaseView {
        fun showLoginSuccess()

        fun getCodeResponse()
    }

    abstract class Presenter : BasePresenter<View>() {
        /**
         * codeType is an Int with the same signature as ResetPasswordContract.getCode.
         * getCodeResponse takes no arguments, so the code itself is not handed to the View.
         */
        abstract fun getCode(phone: String, codeType: Int)

        abstract fun login(
            phone: String,
            password: String,
            loginType: Int,
            privateKey: String,
            securityCode: String
        )
    }
}
