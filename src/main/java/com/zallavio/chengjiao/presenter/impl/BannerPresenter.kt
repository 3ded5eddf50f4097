/*
 * Declares a presenter for BannerContract that adds nothing to its base class.
 */
package com.zallavio.chengjiao.presenter.impl

import com.zallavio.chengjiao.constract.BannerContract

class BannerPresenter  :BannerContract.Presenter(){

}
