/*
 * Runs the two network steps of a password reset: requesting a security code for a phone number,
 * then submitting that code with a new password. Each method captures the current view, builds an
 * ordered parameter map, applies the shared API schedulers and subscribes a LoadingViewObserver
 * bound to that view. On success the server's message is toasted and the view's matching callback
 * fires; errors go only to the base observer's onError and never reach the view.
 */
package com.zallavio.chengjiao.presenter.impl

import com.flqy.baselibrary.utils.T
import com.zallavio.chengjiao.api.ApiFactory
import com.zallavio.chengjiao.api.ApiResponse
import com.zallavio.chengjiao.constract.ResetPasswordContract
import com.zallavio.chengjiao.network.SchedulersCompat
import com.zallavio.chengjiao.presenter.LoadingViewObserver

class ResetPasswordPresenter : ResetPasswordContract.Presenter() {

    override fun getCode(phone: String, codeType: Int) {
        val view = getView()
        val map = LinkedHashMap<String, Any>().apply {
            put("phone", phone)
            // codeType is sent unchanged under the key securityCodeType, so the caller picks the
            // code's purpose.
            put("securityCodeType", codeType)
        }
        ApiFactory.getApiService().getTelephoneCode(map)
                .compose(SchedulersCompat.applyApiSchedulers())
                .safeSubscribe(object : LoadingViewObserver<ApiResponse<Any>>(view) {
                    override fun onNextInActive(t: ApiResponse<Any>) {
                        T.centerToast(t.message)
                        // Skipped when getView() returned null before the request; the view is not
                        // read again when the response arrives.
                        view?.getCodeResponse()
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                    }
                })
    }

    override fun resetPassword(phone: String, code: String, newPassword: String) {
        val view = getView()
        val map = LinkedHashMap<String, Any>().apply {
            put("phone", phone)
            put("securityCode", code)
            put("password", newPassword)
        }
        ApiFactory.getApiService().resetLoginPasswordByCustomer(map)
                .compose(SchedulersCompat.applyApiSchedulers())
                .safeSubscribe(object : LoadingViewObserver<ApiResponse<Any>>(view) {
                    override fun onNextInActive(t: ApiResponse<Any>) {
                        T.centerToast(t.message)
                        view?.resetPasswordResponse()
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                    }
                })
    }
}
