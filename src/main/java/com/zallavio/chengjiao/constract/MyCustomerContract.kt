/*
 * Declares two customer queries: a tag list with no arguments, and a customer list filtered by an
 * Int status. Each has a View callback that receives its own bean list.
 */
package com.zallavio.chengjiao.constract

import com.zallavio.chengjiao.bean.CustomerBean
import com.zallavio.chengjiao.bean.CustomerTagBean
import com.zallavio.chengjiao.presenter.BasePresenter
import com.zallavio.chengjiao.presenter.BaseView

interface MyCustomerContract {
    interface View : BaseView {
        fun getCustomerTagListResponse(tagList: List<CustomerTagBean>)

        fun getCustomerListResponse(customerList: List<CustomerBean>)
    }

    abstract class Presenter : BasePresenter<View>() {
        abstract fun getCustomerTagList()

        abstract fun getCustomerList(status: Int)
    }
}
