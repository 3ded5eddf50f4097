/*
 * Covers feedback: submit takes an Int type, a user id and the content text, and the View gets a
 * submintResponse callback with no payload.
 */
package com.zallavio.chengjiao.constract

import com.zallavio.chengjiao.presenter.BasePresenter
import com.zallavio.chengjiao.presenter.BaseView

interface FeedbackContract {
    interface View : BaseView {
        fun submintResponse()
    }

    abstract class Presenter : BasePresenter<View>() {
        abstract fun submit(type: Int, userId: String, content: String)
    }
}
