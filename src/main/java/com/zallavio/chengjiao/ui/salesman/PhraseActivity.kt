/*
 * Lets a counselor type a phrase and, when the toolbar menu action is tapped, passes the text and
 * the logged-in counselor's id to the presenter's addPhrase call.
 */
package com.zallavio.chengjiao.ui.salesman

import android.os.Bundle
import android.view.View

import com.flqy.baselibrary.utils.T
import com.zallavio.chengjiao.R
import com.zallavio.chengjiao.User
import com.zallavio.chengjiao.base.AppBarActivity
import com.zallavio.chengjiao.constract.PhraseContract
import com.zallavio.chengjiao.presenter.impl.PhrasePresenter
import kotlinx.android.synthetic.main.activity_phrase.*

class PhraseActivity : AppBarActivity<PhrasePresenter>(), PhraseContract.View {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_phrase)
        setTitle("添加常用语")
        setMenuText("确定")
    }

    override fun onActionMenuViewClick(view: View) {
        super.onActionMenuViewClick(view)
        val phrase = et_phrase.text.toString()

        // Input that is empty, or that is the literal text "null" or "NULL", is rejected here so
        // the presenter never receives it. Whitespace-only text still passes.
        if (phrase == "null" || phrase == "NULL" || phrase.isEmpty()) {
            T.centerToast("请输入常用语")
            return
        }

        val user = User.get()
        mPresenter.addPhrase(
            user.storeLoginInfo.counselorId,
            et_phrase.text.toString()
        )
    }

    override fun onAddPhraseResponse() {

    }
}
