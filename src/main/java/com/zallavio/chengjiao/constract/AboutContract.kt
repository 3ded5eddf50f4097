/*
 * Pairs a View that adds nothing to BaseView with an abstract Presenter bound to that View through
 * BasePresenter's type parameter.
 */
package com.zallavio.chengjiao.constract

import com.zallavio.chengjiao.presenter.BasePresenter
import com.zallavio.chengjiao.presenter.BaseView

interface AboutContract {
    interface View : BaseView {

    }

    abstract class Presenter : BasePresenter<View>() {

    }
}
