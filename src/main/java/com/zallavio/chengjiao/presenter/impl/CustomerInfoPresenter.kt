/*
 * Edits and reads a customer's record for the customer-info view. Three update calls post a map of
 * fields to the API and notify the view with no payload. getCustomerInfo fetches the profile, and
 * getCustomerStatus returns a fixed status list without any request. Network calls run on
 * SchedulersCompat's API schedulers. The updates use a loading observer, while the lookup uses a
 * plain view observer.
 */
package com.zallavio.chengjiao.presenter.impl

import com.zallavio.chengjiao.api.ApiFactory
import com.zallavio.chengjiao.api.ApiResponse
import com.zallavio.chengjiao.bean.CustomerStatusBean
import com.zallavio.chengjiao.bean.UserBean
import com.zallavio.chengjiao.constract.CustomerInfoContract
import com.zallavio.chengjiao.network.SchedulersCompat
import com.zallavio.chengjiao.presenter.LoadingViewObserver
import com.zallavio.chengjiao.presenter.ViewObserver

class CustomerInfoPresenter : CustomerInfoContract.Presenter() {

    override fun updateUserState(userState: Int, userId: String) {
        val view = view
        // userState goes into the map as an Int while userId stays a String, so the two keep their
        // own types in the body.
        val map = mutableMapOf<String, Any>()
        map["userId"] = userId
        map["userState"] = userState
        ApiFactory.getApiService()
                .updateUserState(map)
                .compose(SchedulersCompat.applyApiSchedulers())
                .safeSubscribe(object : LoadingViewObserver<ApiResponse<Any>>(view) {
                    override fun onNextInActive(t: ApiResponse<Any>) {
                        // The response body is ignored; the view is only told that the update went
                        // through.
                        view?.updateUserStateResponse()
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                    }


                })
    }

    override fun updateUserDemand(housingDemand: String, userId: String) {
        val view = view
        // Same pattern as updateUserState, with the demand text under housingDemand.
        val map = mutableMapOf<String, Any>()
        map["userId"] = userId
        map["housingDemand"] = housingDemand
        ApiFactory.getApiService()
                .updateUserDemand(map)
                .compose(SchedulersCompat.applyApiSchedulers())
                .safeSubscribe(object : LoadingViewObserver<ApiResponse<Any>>(view) {
                    override fun onNextInActive(t: ApiResponse<Any>) {
                        view?.updateUserDemandResponse()
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                    }


                })
    }

    /**
     * Despite its name, this sends all seven profile fields to updateUserInfo, source being only
     * one of them. Every field is put in the map on each call, including ones the caller did not
     * change.
     */
    override fun updateSource(userId: String, userName: String, sex: String, headPortrait: String, nativePlace: String, age: String, source: String) {
        val view = view
        val map = mutableMapOf<String, Any>()
        map["userId"] = userId
        map["userName"] = userName
        map["sex"] = sex
        map["headPortrait"] = headPortrait
        map["nativePlace"] = nativePlace
        map["age"] = age
        map["source"] = source
        ApiFactory.getApiService()
                .updateUserInfo(map)
                .compose(SchedulersCompat.applyApiSchedulers())
                .safeSubscribe(object : LoadingViewObserver<ApiResponse<Any>>(view) {
                    override fun onNextInActive(t: ApiResponse<Any>) {
                        view?.updateSourceResponse()
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                    }


                })
    }

    /**
     * Builds six statuses locally, with ids 0 to 5 in list order: not closed, contacted by text or
     * phone, helping find housing, viewing, closed deal and lost. The id parameter is not used,
     * and the view is called synchronously.
     */
    override fun getCustomerStatus(id: String) {
        val view = view
        val stateBeans = arrayListOf<CustomerStatusBean>()
        var bean = CustomerStatusBean()
        bean.name = "未成交"
        bean.id = 0
        stateBeans.add(bean)
        bean = CustomerStatusBean()
        bean.name = "文电沟通"
        bean.id = 1
        stateBeans.add(bean)
        bean = CustomerStatusBean()
        bean.name = "协助找房"
        bean.id = 2
        stateBeans.add(bean)
        bean = CustomerStatusBean()
        bean.name = "看房中"
        bean.id = 3
        stateBeans.add(bean)
        bean = CustomerStatusBean()
        bean.name = "成交客户"
        bean.id = 4
        stateBeans.add(bean)
        bean = CustomerStatusBean()
        bean.name = "流失用户"
        bean.id = 5
        stateBeans.add(bean)

        view?.getCustomerStatusResponse(stateBeans)
    }

    override fun getCustomerInfo(id: String) {
        val view = view
        ApiFactory.getApiService()
                .getUserInfoById(id)
                .compose(SchedulersCompat.applyApiSchedulers())
                .safeSubscribe(object : ViewObserver<ApiResponse<UserBean>>(view) {
                    override fun onNextInActive(t: ApiResponse<UserBean>) {
                        // A response with null data is dropped, so the view is not called at all
                        // in that case.
                        if( t.data!=null) {
                            view?.getCustomerInfoResponse(t.data)
                        }
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                    }

                })
    }
}
