/*
 * Phone-number login screen that sends a login code and then logs in with it, or hands off to
 * password login. onCreate inflates the layout, wires every click handler in initAction, then
 * marks IMManager as not connected and logged out. The button handlers check the phone and code
 * fields locally and only then call mPresenter. The presenter answers through the
 * LoginContract.View callbacks: getCodeResponse starts the countdown, and showLoginSuccess moves
 * on to MainActivity. Two text links open the agreement and privacy pages from URLs held on App.
 */
package com.zallavio.chengjiao.ui.login

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import com.flqy.baselibrary.utils.T
import com.zallavio.chengjiao.App
import com.zallavio.chengjiao.Constants
import com.zallavio.chengjiao.MainActivity
import com.zallavio.chengjiao.R
import com.zallavio.chengjiao.base.ActivityCollector
import com.zallavio.chengjiao.base.AppBarActivity
import com.zallavio.chengjiao.constract.LoginContract
import com.zallavio.chengjiao.im.IMManager
import com.zallavio.chengjiao.presenter.impl.LoginPresenter
import com.zallavio.chengjiao.ui.WebViewActivity
import com.zallavio.chengjiao.ui.widget.CountDownButton

/**
 * 描述:登录页
 *
 */
class LoginActivity : AppBarActivity<LoginPresenter>(), LoginContract.View {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        initAction()
        // Both IMManager flags are reset each time this screen is created; if getInstance() yields
        // null, neither flag is set.
        IMManager.getInstance()?.connetedSuccess = false
        IMManager.getInstance()?.logout = true
    }

    private fun initAction() {
        findViewById<TextView>(R.id.tv_login_to_password).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                skipActivity(LoginByPassActivity::class.java)
            }
        })
        findViewById<CountDownButton>(R.id.cdb_getCode).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                // A code request needs a phone field that is non-empty and exactly 11 characters
                // long; a 10-character entry stops here and the presenter is never called.
                if (TextUtils.isEmpty(findViewById<EditText>(R.id.account).text)) {
                    T.centerToast("请输入手机号")
                    return
                }
                if (findViewById<EditText>(R.id.account).text.toString().length != 11) {
                    T.centerToast("请输入正确的手机号")
                    return
                }
                // The button's timer is not started here; it starts only in getCodeResponse, once
                // the presenter reports back.
                mPresenter.getCode(
                    findViewById<EditText>(R.id.account).text.toString(),
                    Constants.SecurityCodeType.LOGIN_CODE
                )
            }
        })
        findViewById<Button>(R.id.bt_code_login).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (TextUtils.isEmpty(findViewById<EditText>(R.id.account).text)) {
                    T.centerToast("请输入手机号")
                    return
                }
                if (findViewById<EditText>(R.id.account).text.toString().length != 11) {
                    T.centerToast("请输入正确的手机号")

                    return
                }
                // The code must be exactly 6 characters; an empty field fails the first test, so
                // both cases end with the same message.
                if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_code).text.toString()) || findViewById<EditText>(
                        R.id.et_code
                    ).text.toString().length != 6
                ) {
                    T.centerToast("请输入正确的验证码")
                    return
                }
                // Code login passes the phone as the first argument and the entered code as the
                // fifth, with empty strings in the second and fourth positions.
                mPresenter.login(
                    findViewById<EditText>(R.id.account).text.toString(),
                    "",
                    Constants.LoginType.TELEPHONE_LOGIN,
                    "",
                    findViewById<EditText>(R.id.et_code).text.toString()
                )
            }
        })

        findViewById<TextView>(R.id.tv_login_user_protocol).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                // The link does nothing unless userAgreement is non-null, non-empty and not the
                // literal text "null" or "NULL"; only then is it passed to WebViewActivity as
                // load_url.
                if (App.userAgreement != "null" && App.userAgreement != "NULL" && App.userAgreement != null && !App.userAgreement!!.isEmpty()) {
                    val bundle = Bundle()
                    bundle.putString("load_url", App.userAgreement)
                    bundle.putInt("type", WebViewActivity.NO_SHARE_COLLECTION_TYPE)
                    showActivity(WebViewActivity::class.java, bundle)
                }
            }

        })

        findViewById<TextView>(R.id.tv_login_user_private).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                // Same guard as the agreement link, applied to privacyPolicy.
                if (App.privacyPolicy != "null" && App.privacyPolicy != "NULL" && App.privacyPolicy != null && !App.privacyPolicy!!.isEmpty()) {
                    val bundle = Bundle()
                    bundle.putString("load_url", App.privacyPolicy)
                    bundle.putInt("type", WebViewActivity.NO_SHARE_COLLECTION_TYPE)
                    showActivity(WebViewActivity::class.java, bundle)
                }
            }
        })
    }

    override fun showLoginSuccess() {

        // A still-open LoginOneStepActivity is finished before moving to MainActivity, so it is
        // closed as well.
        if (ActivityCollector.isActivityExist(LoginOneStepActivity::class.java)) {
            ActivityCollector.getActivity(LoginOneStepActivity::class.java).finish();
        }
        skipActivity(MainActivity::class.java)
    }

    override fun getCodeResponse() {
        // findViewById can return null when the view is absent, so the timer starts only if the
        // button is found.
        if (findViewById<CountDownButton>(R.id.cdb_getCode) != null) {
            findViewById<CountDownButton>(R.id.cdb_getCode).startTimer()
        }
    }

    override fun onBackPressed() {
        // When ActivityCollector holds just one activity, LoginOneStepActivity is opened before
        // the default back handling runs.
        if (ActivityCollector.activities.size == 1) {
            skipActivity(LoginOneStepActivity::class.java)
        }
        super.onBackPressed()
    }
}
