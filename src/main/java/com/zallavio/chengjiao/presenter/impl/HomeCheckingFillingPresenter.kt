/*
 * Fetches a user's profile and submits a check-in filling form, each through ApiFactory with
 * SchedulersCompat.applyApiSchedulers(). Both bind their observer to the view taken from
 * getView(). The profile lookup subscribes with a ViewObserver, while the submit uses a
 * LoadingViewObserver. Both forward success to the view and leave errors to the parent observer's
 * onError. The two requests share no state.
 */
package com.zallavio.chengjiao.presenter.impl

import com.zallavio.chengjiao.User
import com.zallavio.chengjiao.api.ApiFactory
import com.zallavio.chengjiao.api.ApiResponse
import com.zallavio.chengjiao.bean.UserBean
import com.zallavio.chengjiao.constract.HomeCheckingFillingContract
import com.zallavio.chengjiao.network.SchedulersCompat
import com.zallavio.chengjiao.presenter.LoadingViewObserver
import com.zallavio.chengjiao.presenter.ViewObserver

class HomeCheckingFillingPresenter : HomeCheckingFillingContract.Presenter() {
    override fun getUserInfo(userId: String) {
        val view = getView()
        ApiFactory.getApiService()
            .getUserInfoById(userId)
            .compose(SchedulersCompat.applyApiSchedulers())
            .safeSubscribe(object : ViewObserver<ApiResponse<UserBean>>(
                view
            ) {
                override fun onNextInActive(t: ApiResponse<UserBean>) {
                    // When data is null the view is not called at all, so a failed lookup with an
                    // empty body shows nothing new.
                    t.data?.let {
                        view?.onGetUserInfoResponse(it)
                    }
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                }
            })
    }

    override fun submit(
        housingDemand: String,
        userId: String,
        counselorId: String,
        userName: String,
        sex: String,
        nativePlace: String,
        phone: String
    ) {
        // All seven form values are strings keyed by the names addCheckingFilling receives. A
        // fresh map is built on every call, so repeated submits never share entries.
        val map = mutableMapOf<String, Any>()
        map["housingDemand"] = housingDemand
        map["userId"] = userId
        map["counselorId"] = counselorId
        map["userName"] = userName
        map["sex"] = sex
        map["nativePlace"] = nativePlace
        map["phone"] = phone
        val view = getView()
        ApiFactory.getApiService()
            .addCheckingFilling(map)
            .compose(SchedulersCompat.applyApiSchedulers())
            .safeSubscribe(object :
                LoadingViewObserver<ApiResponse<Any>>(
                    view
                ) {
                override fun onNextInActive(t: ApiResponse<Any>) {
                    // Only completion is reported, because the ApiResponse<Any> body is ignored.
                    view?.onSubmitResponse()
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                }
            })
    }
}
