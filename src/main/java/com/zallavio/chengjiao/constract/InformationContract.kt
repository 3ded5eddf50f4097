/*
 * Ties an abstract Presenter to a View through BasePresenter's type parameter, and neither side
 * declares anything beyond its base.
 */
package com.zallavio.chengjiao.constract

import com.zallavio.chengjiao.presenter.BasePresenter
import com.zallavio.chengjiao.presenter.BaseView

interface InformationContract {
    interface View : BaseView {

    }

    abstract class Presenter : BasePresenter<View>() {

    }
}
