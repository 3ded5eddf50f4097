/*
 * Declares an argument-free getMyInfo request, and a View callback getMyInfoResponse that takes no
 * data.
 */
package com.zallavio.chengjiao.constract

import com.zallavio.chengjiao.presenter.BasePresenter
import com.zallavio.chengjiao.presenter.BaseView

interface MyContract {
    interface View : BaseView {
        fun getMyInfoResponse()
    }

    abstract class Presenter : BasePresenter<View>() {
        abstract fun getMyInfo()
    }
}
