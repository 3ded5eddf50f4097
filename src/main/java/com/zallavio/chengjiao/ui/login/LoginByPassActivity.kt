/*
 * Password login screen: initAction wires the forgot-password link and the login button, and
 * onCreate then clears IMManager's connetedSuccess flag and sets logout. The login button requires
 * a phone field of exactly 11 characters and a password within the Constants length bounds before
 * it calls mPresenter.login with Constants.LoginType.PASSWORD_LOGIN. The presenter reports success
 * through showLoginSuccess, which goes to MainActivity.
 */
package com.zallavio.chengjiao.ui.login

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import com.flqy.baselibrary.utils.T
import com.zallavio.chengjiao.Constants
import com.zallavio.chengjiao.MainActivity
import com.zallavio.chengjiao.R
import com.zallavio.chengjiao.User
import com.zallavio.chengjiao.base.ActivityCollector
import com.zallavio.chengjiao.base.BaseActivity
import com.zallavio.chengjiao.constract.LoginBytPassContract
import com.zallavio.chengjiao.im.IMManager
import com.zallavio.chengjiao.presenter.impl.LoginByPassPresenter
import com.zallavio.chengjiao.utils.APPLogger

/**
 * 描述:密码登录
 *
 */
class LoginByPassActivity : BaseActivity<LoginByPassPresenter>(), LoginBytPassContract.View {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_by_pass)
        initAction()
        IMManager.getInstance()?.connetedSuccess = false
        IMManager.getInstance()?.logout = true
    }

    private fun initAction() {
        findViewById<TextView>(R.id.tv_login_forget_password).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                showActivity(ResetPasswordActivity::class.java)
            }

        })
        findViewById<Button>(R.id.bt_pass_login).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_password_login_account).text.toString())) {
                    T.centerToast("请输入手机号")
                    return
                }
                if (findViewById<EditText>(R.id.et_password_login_account).text.toString().length != 11) {
                    T.centerToast("请输入正确的手机号")
                    return
                }
                if (TextUtils.isEmpty(findViewById<EditText>(R.id.password).text.toString())) {
                    T.centerToast("请输入密码")
                    return
                }
                // Both bounds are inclusive: a password whose length equals PASSWORD_MIN_LENGTH or
                // PASSWORD_MAX_LENGTH passes, while one character shorter or longer is rejected.
                if (findViewById<EditText>(R.id.password).text.toString().length < Constants.PASSWORD_MIN_LENGTH || findViewById<EditText>(
                        R.id.password
                    ).text.toString().length > Constants.PASSWORD_MAX_LENGTH
                ) {
                    T.centerToast("密码不正确")
                    return
                }
                // Phone and password fill the first two arguments; the fourth and fifth, where
                // LoginActivity passes its code, stay empty here.
                mPresenter.login(
                    findViewById<EditText>(R.id.et_password_login_account).text.toString(),
                    findViewById<EditText>(R.id.password).text.toString(),
                    Constants.LoginType.PASSWORD_LOGIN,
                    "",
                    ""
                )

            }
        })
    }

    override fun showLoginSuccess() {
        // Logs the stored login info from User.get() under the tag kzg before navigating.
        APPLogger.e("kzg" , "**************showLoginSuccess:" + User.get().getStoreLoginInfo())
        skipActivity(MainActivity::class.java)
    }

    override fun onBackPressed() {
        // If ActivityCollector holds just one activity, LoginActivity is opened before
        // super.onBackPressed() runs.
        if (ActivityCollector.activities.size == 1) {
            skipActivity(LoginActivity::class.java)
        }
        super.onBackPressed()

    }
}
