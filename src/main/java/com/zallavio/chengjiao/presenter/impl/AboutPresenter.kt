/*
 * Declares a presenter for AboutContract that adds nothing to its base class.
 */
package com.zallavio.chengjiao.presenter.impl

import com.zallavio.chengjiao.constract.AboutContract

class AboutPresenter :AboutContract.Presenter() {

}
