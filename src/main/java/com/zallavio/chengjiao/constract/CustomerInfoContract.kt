/*
 * Covers a customer detail screen. The abstract Presenter declares five operations, each keyed by
 * a user id. For each one, the View declares a matching callback. Only the customer-info callback
 * and the status-list callback carry data, as a UserBean and a CustomerStatusBean list; the three
 * update callbacks take no arguments.
 */
package com.zallavio.chengjiao.constract

import com.zallavio.chengjiao.bean.CustomerStatusBean
import com.zallavio.chengjiao.bean.UserBean
import com.zallavio.chengjiao.presenter.BasePresenter
import com.zallavio.chengjiao.presenter.BaseView

interface CustomerInfoContract {
    interface View : BaseView {
        fun getCustomerInfoResponse(customer: UserBean)

        fun updateUserStateResponse()

        fun updateSourceResponse()

        fun updateUserDemandResponse()

        fun getCustomerStatusResponse(statusList: List<CustomerStatusBean>)
    }

    abstract class Presenter : BasePresenter<View>() {
        abstract fun getCustomerInfo(id: String)

        /**
         * userState is passed as an Int, while getCustomerStatus reports statuses as
         * CustomerStatusBean objects rather than raw numbers.
         */
        abstract fun updateUserState(userState: Int, userId: String)

        /**
         * All seven fields are Strings, age included, so numbers must be turned into text first.
         * The first six match MyInfoContract.update, and source is the extra field.
         */
        abstract fun updateSource(
            userId: String,
            userName: String,
            sex: String,
            headPortrait: String,
            nativePlace: String,
            age: String,
            source: String
        )

        abstract fun updateUserDemand(housingDemand: String, userId: String)

        abstract fun getCustomerStatus(id: String)
    }
}
