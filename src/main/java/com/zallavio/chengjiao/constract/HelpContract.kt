/*
 * Requests the help entries with no arguments, and the View receives them as a HelpBean list.
 */
package com.zallavio.chengjiao.constract

import com.zallavio.chengjiao.bean.HelpBean
import com.zallavio.chengjiao.presenter.BasePresenter
import com.zallavio.chengjiao.presenter.BaseView

interface HelpContract {
    interface View : BaseView {
        fun getHelpListResponse(helpList: List<HelpBean>)
    }

    abstract class Presenter : BasePresenter<View>() {
        abstract fun getHelpList()
    }
}
