/*
 * Implements MyCollectionContract.Presenter with a getFileList override that takes an Int type.
 */
package com.zallavio.chengjiao.presenter.impl

import com.zallavio.chengjiao.constract.MyCollectionContract

class MyCollectionPresenter : MyCollectionContract.Presenter() {
    override fun getFileList(type: Int) {
    }
}
