package com.zallavio.chengjiao.presenter.impl

import com.zallavio.chengjiao.constract.ChatContract

/**
 * Adds nothing to ChatContract.Presenter; all behaviour comes from the base class.
 */
class ChatPresenter :ChatContract.Presenter(){

}
