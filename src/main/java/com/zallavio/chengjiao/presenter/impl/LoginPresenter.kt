/*
 * Handles login and security-code requests for the login view. Both build a LinkedHashMap of
 * parameters and pass it to the API service. The response is then handled in onNextInActive of a
 * LoadingViewObserver bound to the captured view. Login stores the user only when data is present.
 * The code request toasts the server message and then calls getCodeResponse.
 */
package com.zallavio.chengjiao.presenter.impl

import android.text.TextUtils
import com.flqy.baselibrary.utils.T
import com.zallavio.chengjiao.User
import com.zallavio.chengjiao.api.ApiFactory
import com.zallavio.chengjiao.api.ApiResponse
import com.zallavio.chengjiao.bean.UserBean
import com.zallavio.chengjiao.constract.LoginContract
import com.zallavio.chengjiao.network.SchedulersCompat
import com.zallavio.chengjiao.presenter.LoadingViewObserver
import java.util.LinkedHashMap

class LoginPresenter : LoginContract.Presenter() {
    override fun login(
        phone: String,
        password: String,
        loginType: Int,
        privateKey: String,
        securityCode: String
    ) {
        val view = view
        // Parameters are keyed phone, password, loginType, privateKey and securityCode, in that
        // insertion order.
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
                    if (TextUtils.isEmpty(uApiResponse.message)) {
                        T.centerToast("登陆成功")
                    } else {
                        T.centerToast(uApiResponse.message)
                    }
                    // Storing and notifying happen only with non-null data. Either way, the toast
                    // above has already shown.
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

    override fun getCode(phone: String, codeType: Int) {
        // The codeType argument is sent under the key securityCodeType, alongside phone.
        val map = LinkedHashMap<String,Any?>()
        map["phone"] = phone
        map["securityCodeType"] = codeType
        val view = view
        ApiFactory.getApiService().getTelephoneCode(map)
            .compose(SchedulersCompat.applyApiSchedulers())
            .safeSubscribe(object :
                LoadingViewObserver<ApiResponse<Any>>(view) {
                override fun onNextInActive(resultApiResponse: ApiResponse<Any>) {
                    // The server message is shown as is, with no fallback text. getCodeResponse is
                    // then called on every delivered response, whatever it contains.
                    T.centerToast(resultApiResponse.message)
                    view?.getCodeResponse()
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                }
            })
    }
}
