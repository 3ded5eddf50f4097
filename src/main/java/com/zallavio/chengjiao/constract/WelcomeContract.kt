/*
 * Declares a boot page request keyed by an Int type, and a View callback that receives the
 * resulting BootPageBean list.
 */
package com.zallavio.chengjiao.constract

import com.zallavio.chengjiao.bean.BootPageBean
import com.zallavio.chengjiao.presenter.BasePresenter
import com.zallavio.chengjiao.presenter.BaseView

interface WelcomeContract {
    interface View : BaseView {
        fun getBootPageResponse(pageList: List<BootPageBean>)
    }

    abstract class Presenter : BasePresenter<View>() {
        abstract fun getBootPage(type: Int)
    }
}
