/*
 * Presenter for MyAddressInfoContract that adds no members of its own.
 */
package com.zallavio.chengjiao.presenter.impl

import com.zallavio.chengjiao.constract.MyAddressInfoContract

class MyAddressInfoPresenter : MyAddressInfoContract.Presenter() {

}
