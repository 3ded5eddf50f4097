/*
 * Sends a login request with phone, password, login type, privateKey and security code. On a
 * response it shows a toast and, only when user data came back, stores it and tells the view that
 * login succeeded.
 */
package com.zallavio.chengjiao.presenter.impl

import android.text.TextUtils
import com.flqy.baselibrary.utils.T
import com.zallavio.chengjiao.User
import com.zallavio.chengjiao.api.ApiFactory
import com.zallavio.chengjiao.api.ApiResponse
import com.zallavio.chengjiao.bean.UserBean
import com.zallavio.chengjiao.constract.LoginBytPassContract
import com.zallavio.chengjiao.network.SchedulersCompat
import com.zallavio.chengjiao.presenter.LoadingViewObserver
import java.util.LinkedHashMap

class LoginByPassPresenter : LoginBytPassContract.Presenter() {
    override fun login(phone: String, password: String, loginType: Int, privateKey: String, securityCode: String) {
        val view = view
        // The five arguments go into the map under fixed keys in this order and are passed
        // unchanged to login. Empty strings are sent as they are.
        val map = LinkedHashMap<String, Any?>()
        map["phone"] = phone
        map["password"] = password
        map["loginType"] = loginType
        map["privateKey"] = privateKey
        map["securityCode"] = securityCode
        ApiFactory.getApiService().login(map)
            .compose(SchedulersCompat.applyApiSchedulers())
            .safeSubscribe(object :
                LoadingViewObserver<ApiResponse<UserBean>>(view) {
                override fun onNextInActive(uApiResponse: ApiResponse<UserBean>) {
                    // With an empty or null message the toast shows the fixed success text.
                    // Otherwise it shows the server's message.
                    if (TextUtils.isEmpty(uApiResponse.message)) {
                        T.centerToast("登陆成功")
                    } else {
                        T.centerToast(uApiResponse.message)
                    }
                    // A response without data still shows the toast but stores nothing and leaves
                    // the view unnotified.
                    if (uApiResponse.data != null) {
                        User.get().storeLoginInfo(uApiResponse.data)
                        view?.showLoginSuccess()
                    }
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                }
            })
    }
}
