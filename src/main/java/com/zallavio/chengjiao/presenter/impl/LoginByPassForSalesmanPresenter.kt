/*
 * Logs a salesman in with phone and password and fetches agreement links. Each method builds a
 * request, composes it with SchedulersCompat.applyApiSchedulers() and subscribes a
 * LoadingViewObserver bound to the view. Results arrive in onNextInActive. A login result shows a
 * toast, stores the user through User and notifies the view. An agreement result is written to a
 * static field on App.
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
import com.zallavio.chengjiao.constract.LoginByPassForSalesmanContract
import com.zallavio.chengjiao.network.SchedulersCompat
import com.zallavio.chengjiao.presenter.LoadingViewObserver
import com.zallavio.chengjiao.utils.APPLogger
import java.util.LinkedHashMap

class LoginByPassForSalesmanPresenter : LoginByPassForSalesmanContract.Presenter() {
    override fun login(phone: String, password: String) {
        // Copies the presenter's view into a local that the callback keeps. The view?. calls below
        // then do nothing if it is null.
        val view = view
        // Only phone and password are sent, under those keys, in insertion order, to
        // loginForSalesman.
        val map = LinkedHashMap<String, Any?>()
        map["phone"] = phone
        map["password"] = password
        ApiFactory.getApiService().loginForSalesman(map)
            .compose(SchedulersCompat.applyApiSchedulers())
            .safeSubscribe(object :
                LoadingViewObserver<ApiResponse<UserBean>>(view) {
                override fun onNextInActive(uApiResponse: ApiResponse<UserBean>) {
                    // A null or empty server message falls back to the fixed success text.
                    // Otherwise the server's message is shown.
                    if (TextUtils.isEmpty(uApiResponse.message)) {
                        T.centerToast("登陆成功")
                    } else {
                        T.centerToast(uApiResponse.message)
                    }
                    // The user is stored before showLoginSuccess, so the view finds the login info
                    // already saved when it reacts.
                    User.get().storeLoginInfo(uApiResponse.data)
                    APPLogger.e("kzg", "**************Salesman login")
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
                    // Type 1 fills App.privacyPolicy and any other type fills App.userAgreement.
                    // For example, agreementContent "/p.html" becomes Constants.SERVER_URL
                    // followed by "/p.html".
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
