/*
 * Implements the HelpContract presenter, overriding its parameterless help-list request.
 */
package com.zallavio.chengjiao.presenter.impl

import com.zallavio.chengjiao.constract.HelpContract

class HelpPresenter:HelpContract.Presenter() {
    override fun getHelpList() {
        TODO("Not yet implemented")
    }
}
