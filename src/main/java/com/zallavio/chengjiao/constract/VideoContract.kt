/*
 * The View adds nothing to BaseView, while the abstract Presenter declares addCollection with a
 * user id, an Int type, a title, content and a collectId.
 */
package com.zallavio.chengjiao.constract

import com.zallavio.chengjiao.presenter.BasePresenter
import com.zallavio.chengjiao.presenter.BaseView

interface VideoContract {
    interface View : BaseView {

    }

    abstract class Presenter : BasePresenter<View>() {
        abstract fun addCollection(userId: String, type: Int, title: String, content: String, collectId: String)
    }
}
