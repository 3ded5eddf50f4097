/*
 * Presenter for SpecFileInformationContract whose getFileList override has an empty body.
 */
package com.zallavio.chengjiao.presenter.impl

import com.zallavio.chengjiao.constract.SpecFileInformationContract

class SpecFileInformationPresenter: SpecFileInformationContract.Presenter() {
    override fun getFileList(type: Int) {
    }
}
