/*
 * Covers the user's own profile through three Presenter operations and three View callbacks.
 * getMyInfo and update report back with callbacks that carry no data.
 */
package com.zallavio.chengjiao.constract

import com.zallavio.chengjiao.presenter.BasePresenter
import com.zallavio.chengjiao.presenter.BaseView

interface MyInfoContract {
    interface View : BaseView {
        fun getMyInfoResponse()

        fun updateResponse()

        fun updateEnableOpenPhone(enable: Boolean)
    }

    abstract class Presenter : BasePresenter<View>() {
        abstract fun getMyInfo()

        /**
         * All six fields are Strings, age included. They match the first six parameters of
         * CustomerInfoContract.updateSource.
         */
        abstract fun update(
            userId: String,
            userName: String,
            sex: String,
            headPortrait: String,
            nativePlace: String,
            age: String
        )

        /**
         * The View declares a method with the same name and Boolean parameter; this abstract one
         * is the Presenter's entry point.
         */
        abstract fun updateEnableOpenPhone(enable: Boolean)
    }
}
