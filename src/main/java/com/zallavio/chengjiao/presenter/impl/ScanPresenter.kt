/*
 * Sends two binding requests, linking a user either to a key user or to a salesman, each keyed by
 * the IDs passed in. Both build a two-entry parameter map, run the call through the shared API
 * schedulers and subscribe a ViewObserver tied to the view captured at call time. Success only
 * notifies the view, without passing any response data; failures are left to the base observer's
 * onError.
 */
package com.zallavio.chengjiao.presenter.impl

import com.zallavio.chengjiao.api.ApiFactory
import com.zallavio.chengjiao.api.ApiResponse
import com.zallavio.chengjiao.constract.ScanContract
import com.zallavio.chengjiao.network.SchedulersCompat
import com.zallavio.chengjiao.presenter.ViewObserver

class ScanPresenter : ScanContract.Presenter() {
    override fun bindKeyUser(keyUserId: String, userId: String) {
        val view = getView()
        val map = LinkedHashMap<String, Any>().apply {
            put("keyUserId", keyUserId)
            put("userId", userId)
        }
        ApiFactory.getApiService().bindUser(map)
                .compose(SchedulersCompat.applyApiSchedulers())
                .safeSubscribe(object : ViewObserver<ApiResponse<Any>>(view) {
                    override fun onNextInActive(t: ApiResponse<Any>) {
                        // The response body is ignored, and a null view at call time means no
                        // notification is made.
                        view?.onBindKeyUserResponse()
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                    }
                })
    }

    override fun bindSalesman(counselorId: String, userId: String) {
        val view = getView()
        val map = LinkedHashMap<String, Any>().apply {
            put("counselorId", counselorId)
            put("userId", userId)
        }
        ApiFactory.getApiService().bindSalesman(map)
                .compose(SchedulersCompat.applyApiSchedulers())
                .safeSubscribe(object : ViewObserver<ApiResponse<Any>>(view) {
                    override fun onNextInActive(t: ApiResponse<Any>) {
                        view?.onBindSalesmanResponse()
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                    }
                })
    }

}
