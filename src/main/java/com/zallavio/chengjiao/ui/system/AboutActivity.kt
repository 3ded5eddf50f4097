/*
 * Shows the about screen and opens the user agreement or the privacy policy in a WebViewActivity
 * that has no share or collection options. Both links read their URL from App when the user taps,
 * so a value set on App after this screen opens is still used.
 */
package com.zallavio.chengjiao.ui.system

import android.os.Bundle
import android.widget.TextView

import com.zallavio.chengjiao.App
import com.zallavio.chengjiao.R
import com.zallavio.chengjiao.base.AppBarActivity
import com.zallavio.chengjiao.constract.AboutContract
import com.zallavio.chengjiao.presenter.impl.AboutPresenter
import com.zallavio.chengjiao.ui.WebViewActivity
import com.zallavio.chengjiao.utils.APPLogger

class AboutActivity : AppBarActivity<AboutPresenter>(), AboutContract.View {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
        setTitle("关于我们")
        initAction()
    }

    private fun initAction() {
        findViewById<TextView>(R.id.tv_about_protocol).setOnClickListener {
            // The link does nothing when the stored value is null, empty or the literal text
            // "null" or "NULL". Any other casing, such as "Null", still passes and is loaded as a
            // URL.
            if (App.userAgreement != "null"
                && App.userAgreement != "NULL"
                && !App.userAgreement.isNullOrEmpty()
            ) {
                val bundle = Bundle()
                bundle.putString("load_url", App.userAgreement)
                bundle.putInt("type", WebViewActivity.NO_SHARE_COLLECTION_TYPE)
                showActivity(WebViewActivity::class.java, bundle)
            }
        }
        findViewById<TextView>(R.id.tv_about_private).setOnClickListener {
            APPLogger.e("kzg", "**************tv_about_private" + App.privacyPolicy)
            if (App.privacyPolicy != "null"
                && App.privacyPolicy != "NULL"
                && !App.privacyPolicy.isNullOrEmpty()
            ) {
                val bundle = Bundle()
                bundle.putString("load_url", App.privacyPolicy)
                bundle.putInt("type", WebViewActivity.NO_SHARE_COLLECTION_TYPE)
                // The privacy link builds the same bundle as the agreement link. Only the URL it
                // reads from App differs.
                showActivity(WebViewActivity::class.java, bundle)
            }
        }
    }


}
