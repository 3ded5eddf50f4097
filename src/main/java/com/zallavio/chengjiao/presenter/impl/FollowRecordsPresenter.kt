/*
 * Two separate requests run here. submit posts a follow-up record carrying the housing demand, the
 * counselor id and the user id, and getUserInfo loads one user by id. Each builds its call through
 * ApiFactory and applies SchedulersCompat.applyApiSchedulers. Each then reports through a
 * LoadingViewObserver to the view that was captured before the request.
 */
package com.zallavio.chengjiao.presenter.impl

import com.zallavio.chengjiao.User
import com.zallavio.chengjiao.api.ApiFactory
import com.zallavio.chengjiao.api.ApiResponse
import com.zallavio.chengjiao.bean.UserBean
import com.zallavio.chengjiao.constract.FollowRecordsContract
import com.zallavio.chengjiao.network.SchedulersCompat
import com.zallavio.chengjiao.presenter.LoadingViewObserver

class FollowRecordsPresenter : FollowRecordsContract.Presenter() {
    override fun submit(
        followUpRecords: String,
        housingDemand: String,
        counselorId: String,
        userId: String
    ) {
        // The keys are the request field names sent to addFollowRecords, and LinkedHashMap keeps
        // them in insertion order.
        val map=LinkedHashMap<String,Any>()
        map["followUpRecords"]=followUpRecords
        map["housingDemand"]=housingDemand
        map["counselorId"]=counselorId
        map["userId"]=userId
        val view=getView()
        ApiFactory.getApiService().addFollowRecords(map)
            .compose(SchedulersCompat.applyApiSchedulers())
            .safeSubscribe(object :LoadingViewObserver<ApiResponse<Any>>(view){
                override fun onNextInActive(t: ApiResponse<Any>) {
                    view?.submitResponse()
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                }
            })
    }

    override fun getUserInfo(userId: String) {
        val view=getView()
        ApiFactory.getApiService()
            .getUserInfoById(userId)
            .compose(SchedulersCompat.applyApiSchedulers())
            .safeSubscribe(object :LoadingViewObserver<ApiResponse<UserBean>>(view){
                override fun onNextInActive(t: ApiResponse<UserBean>) {
                    // A response with null data never reaches the view, so onGetUserInfoResponse
                    // always receives a non-null UserBean.
                    t.data?.run {
                        view?.onGetUserInfoResponse(this)
                    }
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                }
            })
    }
}
