/*
 * Covers form filling: submit sends housing demand and personal details for a user, and
 * getUserInfo returns a UserBean through onGetUserInfoResponse.
 */
package com.zallavio.chengjiao.constract

import com.zallavio.chengjiao.bean.UserBean
import com.zallavio.chengjiao.presenter.BasePresenter
import com.zallavio.chengjiao.presenter.BaseView

interface HomeCheckingFillingContract {
    interface View : BaseView {
        fun onSubmitResponse()

        fun onGetUserInfoResponse(bean: UserBean)
    }

    abstract class Presenter : BasePresenter<View>() {
        /**
         * Takes seven String arguments. Order matters because all of them share one type, so
         * swapped values such as userId and counselorId would still compile.
         */
        abstract fun submit(housingDemand: String, userId: String, counselorId: String, userName: String, sex: String, nativePlace: String, phone: String)

        abstract fun getUserInfo(userId: String)
    }
}
