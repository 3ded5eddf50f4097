/*
 * Pairs a verification-code request with a password reset that takes a phone, a code and a new
 * password. Both results reach the View through callbacks with no arguments.
 */
package com.zallavio.chengjiao.constract

import com.zallavio.chengjiao.presenter.BasePresenter
import com.zallavio.chengjiao.presenter.BaseView

interface ResetPasswordContract {
    interface View : BaseView {
        fun resetPasswordResponse()

        fun getCodeResponse()
    }

    abstract class Presenter : BasePresenter<View>() {
        abstract fun getCode(phone: String, codeType: Int)

        abstract fun resetPassword(phone: String, code: String, newPassword: String)
    }
}
