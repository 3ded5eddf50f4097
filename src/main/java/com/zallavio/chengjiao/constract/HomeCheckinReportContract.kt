/*
 * Pairs a report submission with a user lookup. submit answers with no data, and getUserInfo
 * answers with a UserBean through onGetUserInfoResponse.
 */
package com.zallavio.chengjiao.constract

import com.zallavio.chengjiao.bean.UserBean
import com.zallavio.chengjiao.presenter.BasePresenter
import com.zallavio.chengjiao.presenter.BaseView

interface HomeCheckinReportContract {
    interface View : BaseView {
        fun submitResponse()

        fun onGetUserInfoResponse(bean: UserBean)
    }

    abstract class Presenter : BasePresenter<View>() {
        /**
         * reportId is the only Int here; the other four arguments, including the accessory URL,
         * are Strings.
         */
        abstract fun submit(checkingReport: String, accessoryUrl: String, reportId: Int, counselorId: String, userId: String)

        abstract fun getUserInfo(userId: String)
    }
}
