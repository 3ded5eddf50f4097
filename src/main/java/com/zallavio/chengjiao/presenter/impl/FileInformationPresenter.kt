/*
 * Implements the FileInformationContract presenter, whose file-list request takes an integer type.
 */
package com.zallavio.chengjiao.presenter.impl

import com.zallavio.chengjiao.constract.FileInformationContract

class FileInformationPresenter :FileInformationContract.Presenter() {
    override fun getFileList(type:Int) {
    }
}
