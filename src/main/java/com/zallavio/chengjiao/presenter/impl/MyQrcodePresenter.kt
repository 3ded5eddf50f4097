/*
 * Declares the QR code contract's presenter and adds no members of its own.
 */
package com.zallavio.chengjiao.presenter.impl

import com.zallavio.chengjiao.constract.MyQrcodeContract

class MyQrcodePresenter:MyQrcodeContract.Presenter() {
}
