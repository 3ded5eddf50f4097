/*
 * Binds an abstract Presenter to its own View type through BasePresenter's generic parameter;
 * neither side declares any members of its own.
 */
package com.zallavio.chengjiao.constract

import com.zallavio.chengjiao.presenter.BasePresenter
import com.zallavio.chengjiao.presenter.BaseView

interface BannerContract {
    interface View : BaseView {

    }

    abstract class Presenter : BasePresenter<View>() {

    }
}
