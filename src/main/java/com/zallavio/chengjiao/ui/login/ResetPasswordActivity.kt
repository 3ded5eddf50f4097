/*
 * Resets a forgotten password by checking the phone, code and new-password fields on the spot and
 * passing only input that passes to the presenter. The get-code button and the submit button each
 * run their own checks. The presenter then calls back getCodeResponse to start the button's
 * countdown, or resetPasswordResponse to close the screen. Each value is read fresh from its field
 * on every click.
 */
package com.zallavio.chengjiao.ui.login

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.flqy.baselibrary.utils.T
import com.zallavio.chengjiao.Constants
import com.zallavio.chengjiao.R
import com.zallavio.chengjiao.base.AppBarActivity
import com.zallavio.chengjiao.constract.ResetPasswordContract
import com.zallavio.chengjiao.presenter.impl.ResetPasswordPresenter
import kotlinx.android.synthetic.main.activity_reset_password.*

/**
 * 重置密码页面
 */
class ResetPasswordActivity : AppBarActivity<ResetPasswordPresenter>(), ResetPasswordContract.View {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reset_password)
        setTitle("找回密码")

        // Listeners are attached only after setContentView, because the synthetic view properties
        // resolve against the inflated layout.
        initAction()
    }

    /**
     * 初始化触发事件
     */
    private fun initAction() {

        cdb_reset_password_getCode.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (TextUtils.isEmpty(et_reset_password_telephone.text)) {
                    T.centerToast("请输入手机号")
                    return
                }
                // Only the length is checked, and it must be exactly 11. A 10-character entry
                // stops here, while any 11 characters pass, digits or not.
                if (et_reset_password_telephone.text!!.toString().length != 11) {
                    T.centerToast("请输入正确的手机号")
                    return
                }
                mPresenter.getCode(et_reset_password_telephone.text.toString(), Constants.SecurityCodeType.RESET_PASS_CODE)
            }
        })

        bt_reset_password.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (TextUtils.isEmpty(et_reset_password_telephone.text)) {
                    T.centerToast("请输入手机号")
                    return
                }
                // These phone checks repeat the get-code ones because the field may have been
                // edited after the code was requested.
                if (et_reset_password_telephone.text!!.toString().length != 11) {
                    T.centerToast("请输入正确的手机号")
                    return
                }
                if (TextUtils.isEmpty(et_reset_password_code.text.toString())) {
                    T.centerToast("请输入验证码")
                    return
                }
                if (et_reset_password_code.text.toString().length != 6) {
                    T.centerToast("验证码错误")
                    return
                }
                if (TextUtils.isEmpty(et_reset_password_new.text.toString())) {
                    T.centerToast("请输入密码")
                    return
                }
                // Both bounds are inclusive: a password of exactly PASSWORD_MIN_LENGTH or
                // PASSWORD_MAX_LENGTH characters passes.
                if (et_reset_password_new.text.toString().length < Constants.PASSWORD_MIN_LENGTH || et_reset_password_new.text.toString().length > Constants.PASSWORD_MAX_LENGTH) {
                    T.centerToast("密码错误")
                    return
                }
                // The confirmation is compared only after the new password passes its length
                // checks, so a mismatch is reported last.
                if (et_reset_password_new.text.toString() != et_reset_password_entry_password.text.toString()) {
                    T.centerToast("密码不一致")
                    return
                }
                mPresenter.resetPassword(et_reset_password_telephone.text.toString(), et_reset_password_code.text.toString(), et_reset_password_new.text.toString())
            }
        })
    }

    /**
     * 获取验证码回调
     */
    override fun getCodeResponse() {
        // The countdown starts only if the synthetic lookup finds the button.
        if (cdb_reset_password_getCode != null) {
            cdb_reset_password_getCode.startTimer()
        }
    }

    /**
     * 重置密码成功回调
     */
    override fun resetPasswordResponse() {
        finish()
    }
}
