/*
 * Runs the five-field login and loads agreement links. Both calls are subscribed with a
 * LoadingViewObserver tied to the view, and their results are handled in onNextInActive. A login
 * result toasts, saves the user through User and calls showLoginSuccess. An agreement result sets
 * App.privacyPolicy or App.userAgreement, according to the requested type.
 */
package com.zallavio.chengjiao.presenter.impl

import com.zallavio.chengjiao.Constants
import android.text.TextUtils
import com.flqy.baselibrary.utils.T
import com.zallavio.chengjiao.App
import com.zallavio.chengjiao.User
import com.zallavio.chengjiao.api.ApiFactory
import com.zallavio.chengjiao.api.ApiResponse
import com.zallavio.chengjiao.bean.AgreementBean
import com.zallavio.chengjiao.bean.UserBean
import com.zallavio.chengjiao.constract.LoginOneStepContract
import com.zallavio.chengjiao.network.SchedulersCompat
import com.zallavio.chengjiao.presenter.LoadingViewObserver
import java.util.LinkedHashMap

class LoginOneStepPresenter : LoginOneStepContract.Presenter() {
    override fun login(
        phone: String,
        password: String,
        loginType: Int,
        privateKey: String,
        securityCode: String
    ) {
        // The view is read once here; the observer and the view?.showLoginSuccess call use this
        // captured reference.
        val view = view
        // Keys phone, password, loginType, privateKey and securityCode are put in insertion order
        // and sent through login.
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
                    // Unlike the null-checked variants, this stores uApiResponse.data and reports
                    // success without checking it first.
                    User.get().storeLoginInfo(uApiResponse.data)
                    view?.showLoginSuccess()
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                }
            })
    }

    override fun getAgreement(type: Int) {
        val view = view
        ApiFactory.getApiService().getAgreement(type)
            .compose(SchedulersCompat.applyApiSchedulers())
            .safeSubscribe(object :
                LoadingViewObserver<ApiResponse<AgreementBean>>(view) {
                override fun onNextInActive(agreementBeanApiResponse: ApiResponse<AgreementBean>) {
                    // Type 1 means privacy policy; every other value, including 0, overwrites
                    // App.userAgreement. The stored value is Constants.SERVER_URL with
                    // agreementContent appended directly.
                    if (type == 1) {
                        App.privacyPolicy =
                            Constants.SERVER_URL + agreementBeanApiResponse.data.agreementContent
                    } else {
                        App.userAgreement =
                            Constants.SERVER_URL + agreementBeanApiResponse.data.agreementContent
                    }
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                }
            })
    }
}
