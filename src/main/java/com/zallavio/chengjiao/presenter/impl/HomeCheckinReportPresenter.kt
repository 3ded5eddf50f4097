/*
 * Sends a check-in report and fetches a user's profile. Each method takes the view from getView()
 * once and then builds its call through ApiFactory. It applies
 * SchedulersCompat.applyApiSchedulers() and subscribes with a ViewObserver whose onNextInActive
 * passes the result to that view. The two calls share no state and can run in any order.
 */
package com.zallavio.chengjiao.presenter.impl

import com.zallavio.chengjiao.User
import com.zallavio.chengjiao.api.ApiFactory
import com.zallavio.chengjiao.api.ApiResponse
import com.zallavio.chengjiao.bean.UserBean
import com.zallavio.chengjiao.constract.HomeCheckinReportContract
import com.zallavio.chengjiao.network.SchedulersCompat
import com.zallavio.chengjiao.presenter.ViewObserver

class HomeCheckinReportPresenter : HomeCheckinReportContract.Presenter() {
    override fun submit(
        checkingReport: String,
        accessoryUrl: String,
        reportId: Int,
        counselorId: String,
        userId: String
    ) {
        // The five arguments go in under the key names that addCheckingRecord receives. reportId
        // stays an Int, which is why the map's value type is Any.
        val map = mutableMapOf<String, Any>()
        map["checkingReport"] = checkingReport
        map["accessoryUrl"] = accessoryUrl
        map["reportId"] = reportId
        map["counselorId"] = counselorId
        map["userId"] = userId
        val view = getView()
        ApiFactory.getApiService()
            .addCheckingRecord(map)
            .compose(SchedulersCompat.applyApiSchedulers())
            .safeSubscribe(object : ViewObserver<ApiResponse<Any>>(
                view
            ) {
                override fun onNextInActive(t: ApiResponse<Any>) {
                    // The response body is never read, so any success just signals the view that
                    // the submit finished.
                    view?.submitResponse()
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                }
            })
    }

    override fun getUserInfo(userId: String) {
        val view = getView()
        ApiFactory.getApiService()
            .getUserInfoById(userId)
            .compose(SchedulersCompat.applyApiSchedulers())
            .safeSubscribe(object : ViewObserver<ApiResponse<UserBean>>(
                view
            ) {
                override fun onNextInActive(t: ApiResponse<UserBean>) {
                    // A response whose data is null makes no view call, so the view keeps whatever
                    // it showed before.
                    t.data?.let {
                        view?.onGetUserInfoResponse(it)
                    }
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                }
            })
    }
}
