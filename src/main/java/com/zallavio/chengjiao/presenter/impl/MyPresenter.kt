/*
 * Refreshes the logged-in user's profile from the server and replaces the stored login info with
 * it. Constants.isSalesman decides which endpoint and id are used: a salesman is looked up by
 * counselorId, and anyone else by userId. Both paths handle the response the same way. They keep
 * the stored rongToken, save the fetched bean and then notify the view.
 */
package com.zallavio.chengjiao.presenter.impl

import com.zallavio.chengjiao.Constants
import com.zallavio.chengjiao.User
import com.zallavio.chengjiao.api.ApiFactory
import com.zallavio.chengjiao.api.ApiResponse
import com.zallavio.chengjiao.bean.UserBean
import com.zallavio.chengjiao.constract.MyContract
import com.zallavio.chengjiao.network.SchedulersCompat
import com.zallavio.chengjiao.presenter.ViewObserver
import com.zallavio.chengjiao.utils.APPLogger

class MyPresenter:MyContract.Presenter() {
    override fun getMyInfo() {
        val view = getView()
        // The choice of branch depends only on this flag. Each branch reads its id from the
        // current stored login info.
        if (Constants.isSalesman) {
            APPLogger.e("kzg","**************getMyInfo:${User.get().storeLoginInfo.counselorId}")
            ApiFactory.getApiService()
                .getSalesmanInfo(User.get().storeLoginInfo.counselorId)
                .compose<ApiResponse<UserBean>>(SchedulersCompat.applyApiSchedulers<ApiResponse<UserBean>>())
                .safeSubscribe(object : ViewObserver<ApiResponse<UserBean>>(view) {
                    override fun onNextInActive(t: ApiResponse<UserBean>) {
                        if (t.data != null) {
                            // The fetched bean replaces the stored info. Copying rongToken across
                            // first stops the token that is already held from being lost.
                            if (User.get()
                                    .storeLoginInfo != null
                            ) t.data.rongToken = User.get().storeLoginInfo.rongToken
                            // The view is notified only after the new info is stored, so
                            // getMyInfoResponse can read the fresh values from User.
                            User.get().storeLoginInfo(t.data)
                            view?.getMyInfoResponse()
                        }
                    }
                    override fun onError(e: Throwable) {
                        super.onError(e)
                    }
                })
        }else{
            // Same flow as the salesman branch, but looked up by userId.
            APPLogger.e("kzg","**************getMyInfo:${User.get().storeLoginInfo.userId}")
            ApiFactory.getApiService()
                .getUserInfoById(User.get().storeLoginInfo.userId)
                .compose<ApiResponse<UserBean>>(SchedulersCompat.applyApiSchedulers<ApiResponse<UserBean>>())
                .safeSubscribe(object : ViewObserver<ApiResponse<UserBean>>(view) {
                    override fun onNextInActive(t: ApiResponse<UserBean>) {
                        if (t.data != null) {
                            // Same token carry-over as the salesman branch, for the same reason.
                            if (User.get()
                                    .storeLoginInfo != null
                            ) t.data.rongToken = User.get().storeLoginInfo.rongToken
                            User.get().storeLoginInfo(t.data)
                            view?.getMyInfoResponse()
                        }
                    }
                    override fun onError(e: Throwable) {
                        super.onError(e)
                    }
                })
        }

    }

}
