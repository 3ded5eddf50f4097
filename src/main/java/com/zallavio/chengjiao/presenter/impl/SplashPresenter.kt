/*
 * Concrete SplashContract presenter that declares no members beyond its base.
 */
package com.zallavio.chengjiao.presenter.impl

import com.zallavio.chengjiao.constract.SplashContract

class SplashPresenter : SplashContract.Presenter() {

}
