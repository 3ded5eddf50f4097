/*
 * Declares addPhrase, which takes a counselor id and phrase text, and a View callback
 * onAddPhraseResponse that takes no data.
 */
package com.zallavio.chengjiao.constract

import com.zallavio.chengjiao.presenter.BasePresenter
import com.zallavio.chengjiao.presenter.BaseView

interface PhraseContract {
    interface View : BaseView {
        fun onAddPhraseResponse()
    }

    abstract class Presenter : BasePresenter<View>() {
        abstract fun addPhrase(consolerId: String, phrase: String)
    }
}
