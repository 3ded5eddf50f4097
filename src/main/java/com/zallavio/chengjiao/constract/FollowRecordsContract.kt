/*
 * Pairs two Presenter requests with two View callbacks. submit sends follow-up text, a housing
 * demand, a counselor id and a user id, and answers with no data. getUserInfo answers with a
 * UserBean.
 */
package com.zallavio.chengjiao.constract

import com.zallavio.chengjiao.bean.UserBean
import com.zallavio.chengjiao.presenter.BasePresenter
import com.zallavio.chengjiao.presenter.BaseView

interface FollowRecordsContract {
    interface View : BaseView {
        fun submitResponse()

        fun onGetUserInfoResponse(bean: UserBean)
    }

    abstract class Presenter : BasePresenter<View>() {
        abstract fun submit(followUpRecords: String, housingDemand: String, counselorId: String, userId: String)

        abstract fun getUserInfo(userId: String)
    }
}
