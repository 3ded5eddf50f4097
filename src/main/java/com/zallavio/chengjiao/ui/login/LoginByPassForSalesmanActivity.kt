/*
 * Salesman password login screen. onCreate wires the click handlers, clears IMManager's
 * connetedSuccess flag and sets logout, asks the presenter for agreements 0 and 1, and finally
 * requests storage and location permissions. The login button checks the phone and password the
 * same way as LoginByPassActivity, but calls mPresenter.login with only those two values. Success
 * comes back through showLoginSuccess, which goes to MainActivity. The agreement and privacy links
 * read App.userAgreement and App.privacyPolicy at click time, so they do nothing while those hold
 * no usable URL.
 */
package com.zallavio.chengjiao.ui.login

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import com.flqy.baselibrary.utils.T
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.zallavio.chengjiao.App
import com.zallavio.chengjiao.Constants
import com.zallavio.chengjiao.MainActivity
import com.zallavio.chengjiao.R
import com.zallavio.chengjiao.User
import com.zallavio.chengjiao.base.BaseActivity
import com.zallavio.chengjiao.constract.LoginByPassForSalesmanContract
import com.zallavio.chengjiao.im.IMManager
import com.zallavio.chengjiao.presenter.impl.LoginByPassForSalesmanPresenter
import com.zallavio.chengjiao.ui.WebViewActivity
import com.zallavio.chengjiao.utils.APPLogger

/**
 * 描述:密码登录
 *
 */
class LoginByPassForSalesmanActivity : BaseActivity<LoginByPassForSalesmanPresenter>(),
    LoginByPassForSalesmanContract.View {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_by_pass_for_salesman)
        initAction()
        IMManager.getInstance()?.connetedSuccess = false
        IMManager.getInstance()?.logout = true

        // Both agreement requests are sent on each creation, before the permission prompt; the
        // link handlers below read the App values only when clicked.
        mPresenter.getAgreement(0)
        mPresenter.getAgreement(1)

        initPermission()
    }

    /**
     * Requests the storage group and both location permissions in one prompt; the callback only
     * logs, so a denial does not block login.
     */
    private fun initPermission() {
        //存储权限,定位权限
        XXPermissions.with(this)
            .permission(Permission.Group.STORAGE)
            .permission(Permission.ACCESS_FINE_LOCATION)
            .permission(Permission.ACCESS_COARSE_LOCATION)
            .request(object : OnPermissionCallback {
                override fun onGranted(permissions: MutableList<String>?, all: Boolean) {
                    APPLogger.e("kzg","**************onGranted:$all" + "  , permissions:$permissions")
                }

                // never is logged together with the denied list; nothing else reacts to it.
                override fun onDenied(permissions: MutableList<String>?, never: Boolean) {
                    APPLogger.e("kzg","**************onDenied:$never" + "  , permissions:$permissions")
                }

            })
    }

    private fun initAction() {
        findViewById<TextView>(R.id.tv_salesman_login_forget_password).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                showActivity(ResetPasswordActivity::class.java)
            }

        })
        findViewById<Button>(R.id.bt_salesman_pass_login).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_salesman_password_login_account).text.toString())) {
                    T.centerToast("请输入手机号")
                    return
                }
                // The phone must be exactly 11 characters; an empty field is caught first, so it
                // gets its own message.
                if (findViewById<EditText>(R.id.et_salesman_password_login_account).text.toString().length != 11) {
                    T.centerToast("请输入正确的手机号")
                    return
                }
                if (TextUtils.isEmpty(findViewById<EditText>(R.id.salesman_password).text.toString())) {
                    T.centerToast("请输入密码")
                    return
                }
                // A length outside the inclusive range from Constants.PASSWORD_MIN_LENGTH to
                // PASSWORD_MAX_LENGTH is rejected before any request.
                if (findViewById<EditText>(R.id.salesman_password).text.toString().length < Constants.PASSWORD_MIN_LENGTH || findViewById<EditText>(
                        R.id.salesman_password
                    ).text.toString().length > Constants.PASSWORD_MAX_LENGTH
                ) {
                    T.centerToast("密码不正确")
                    return
                }
                // Unlike the other login screens, this presenter call takes only the phone and
                // password, with no login type.
                mPresenter.login(
                    findViewById<EditText>(R.id.et_salesman_password_login_account).text.toString(),
                    findViewById<EditText>(R.id.salesman_password).text.toString()
                )
            }
        })

        findViewById<TextView>(R.id.tv_salesman_login_user_protocol).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                // Ignored unless userAgreement is non-null, non-empty and not the text "null" or
                // "NULL"; a valid value becomes load_url for WebViewActivity with the no-share
                // type.
                if (App.userAgreement != "null" && App.userAgreement != "NULL" && App.userAgreement != null && !App.userAgreement!!.isEmpty()) {
                    val bundle = Bundle()
                    bundle.putString("load_url", App.userAgreement)
                    bundle.putInt("type", WebViewActivity.NO_SHARE_COLLECTION_TYPE)
                    showActivity(WebViewActivity::class.java, bundle)
                }
            }

        })

        findViewById<TextView>(R.id.tv_salesman_login_user_private).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                // Same guard, applied to privacyPolicy.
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
        // Logs User.get().getStoreLoginInfo() under tag kzg, then moves to MainActivity; this
        // screen has no onBackPressed override, so back uses the default handling.
        APPLogger.e("kzg" , "**************showLoginSuccess:" + User.get().getStoreLoginInfo())
        skipActivity(MainActivity::class.java)
    }
}
