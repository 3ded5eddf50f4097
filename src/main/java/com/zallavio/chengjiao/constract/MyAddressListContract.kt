/*
 * Declares an address list fetch keyed by salesmanId, and a View callback whose parameter, named
 * userList, holds AddressBean items.
 */
package com.zallavio.chengjiao.constract

import com.zallavio.chengjiao.bean.AddressBean
import com.zallavio.chengjiao.presenter.BasePresenter
import com.zallavio.chengjiao.presenter.BaseView

interface MyAddressListContract {
    interface View : BaseView {
        fun getAddressListResponse(userList: List<AddressBean>)
    }

    abstract class Presenter : BasePresenter<View>() {
        abstract fun getAddressList(salesmanId: String)
    }
}
