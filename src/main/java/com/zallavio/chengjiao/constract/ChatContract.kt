package com.zallavio.chengjiao.constract

import com.zallavio.chengjiao.presenter.BasePresenter
import com.zallavio.chengjiao.presenter.BaseView

/**
 * The View extends BaseView with no extra callbacks, and the abstract Presenter is tied to that
 * View by BasePresenter's type argument.
 */
interface ChatContract {
    interface View : BaseView {

    }

    abstract class Presenter : BasePresenter<View>() {

    }
}
