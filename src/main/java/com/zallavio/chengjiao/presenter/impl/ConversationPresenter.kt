/*
 * Loads adviser and customer profiles and creates chat groups through the API service. Each
 * request runs on the schedulers from SchedulersCompat and reports through an observer built with
 * the view. getUserInfo uses its flag to choose between the salesman endpoint and the customer
 * endpoint. When asked, it also copies the returned name and avatar into the IM manager's user
 * cache. Callbacks reach the view through safe calls, so a missing view just drops the result.
 */
package com.zallavio.chengjiao.presenter.impl

import android.net.Uri
import com.flqy.baselibrary.utils.T
import com.zallavio.chengjiao.Constants
import com.zallavio.chengjiao.api.ApiFactory
import com.zallavio.chengjiao.api.ApiResponse
import com.zallavio.chengjiao.bean.GroupBean
import com.zallavio.chengjiao.bean.UserBean
import com.zallavio.chengjiao.constract.ConversationContract
import com.zallavio.chengjiao.im.IMManager
import com.zallavio.chengjiao.network.SchedulersCompat
import com.zallavio.chengjiao.presenter.LoadingViewObserver
import com.zallavio.chengjiao.presenter.ViewObserver
import com.zallavio.chengjiao.utils.APPLogger

class ConversationPresenter : ConversationContract.Presenter() {

    override fun getSalesmanInfo(id: String) {
        // Captured once so the asynchronous callback reports to the view that was attached when
        // the request began.
        val view = view
        ApiFactory.getApiService()
                .getSalesmanInfo(id)
                .compose(SchedulersCompat.applyApiSchedulers())
                .safeSubscribe(object : ViewObserver<ApiResponse<UserBean>>(view) {
                    override fun onNextInActive(t: ApiResponse<UserBean>) {
                        view?.getSalesmanInfoResponse(t.data)
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                    }

                })
    }

    override fun getUserInfo(userId: String, isSalesman: Boolean, isRefreshChatInfo: Boolean) {
        val view = view
        APPLogger.e("kzg", "**************getUserInfo：$isSalesman")
        // Salesman ids go to getSalesmanInfo and all others go to getUserInfoById. Only the
        // customer branch passes the result to the view. The salesman branch only refreshes the IM
        // cache.
        if (isSalesman) {
            ApiFactory.getApiService()
                    .getSalesmanInfo(userId)
                    .compose(SchedulersCompat.applyApiSchedulers())
                    .safeSubscribe(object : ViewObserver<ApiResponse<UserBean>>(view) {
                        override fun onNextInActive(t: ApiResponse<UserBean>) {
                            APPLogger.e("kzg", "**************getUserInfo 顾问 onNextInActive：${t.data}")
                            // Nothing is cached when the response carries no data or the caller
                            // did not ask for a refresh.
                            if (t.data != null && isRefreshChatInfo) {
                                // A missing, empty or literal "null"/"NULL" avatar path becomes
                                // empty, so the parsed URI is SERVER_URL alone. Otherwise the path
                                // is appended, so "/a.png" gives SERVER_URL + "/a.png".
                                if (t.data.headPortrait == "null" || t.data.headPortrait == "NULL" || t.data.headPortrait.isNullOrEmpty()) {
                                    t.data.headPortrait = ""
                                }
                                IMManager.getInstance()
                                        ?.updateUserInfoCache(
                                                userId,
                                                t.data.counselorName,
                                                Uri.parse(Constants.SERVER_URL + t.data.headPortrait),
                                                Constants.SALESMAN
                                        )
                            }

                        }

                        override fun onError(e: Throwable) {
                            super.onError(e)
                        }

                    })
        } else {
            ApiFactory.getApiService()
                    .getUserInfoById(userId)
                    .compose(SchedulersCompat.applyApiSchedulers())
                    .safeSubscribe(object : ViewObserver<ApiResponse<UserBean>>(view) {
                        override fun onNextInActive(t: ApiResponse<UserBean>) {
                            APPLogger.e("kzg", "**************getUserInfo 客户  onNextInActive：${t.data}")
                            // The view receives the customer whenever data is present, even
                            // without a refresh request; only the cache update depends on
                            // isRefreshChatInfo.
                            if (t.data != null) {
                                view?.getUserInfoResponse(t.data)
                                if(isRefreshChatInfo){
                                    if (t.data.headPortrait == "null" || t.data.headPortrait == "NULL" || t.data.headPortrait.isNullOrEmpty()) {
                                        t.data.headPortrait = ""
                                    }
                                    // Cached under the customer's userName with the USER role,
                                    // where the salesman branch uses counselorName and SALESMAN.
                                    IMManager.getInstance()?.updateUserInfoCache(userId, t.data.userName, Uri.parse(Constants.SERVER_URL + t.data.headPortrait), Constants.USER)
                                }
                            }

                        }

                        override fun onError(e: Throwable) {
                            super.onError(e)
                        }

                    })
        }
    }

    override fun createGroup(groupName: String, groupUserList: Array<String>, userId: String) {
        val view = view
        // The request body is a plain map; groupUserList goes in as the array passed in, and
        // userId is sent alongside the name.
        val map = mutableMapOf<String, Any>()
        map["groupName"] = groupName
        map["groupUserList"] = groupUserList
        map["userId"] = userId
        ApiFactory.getApiService()
                .createGroup(map)
                .compose(SchedulersCompat.applyApiSchedulers())
                .safeSubscribe(object : LoadingViewObserver<ApiResponse<GroupBean>>(view) {
                    override fun onNextInActive(t: ApiResponse<GroupBean>) {
                        // The response message is shown as a centered toast before the view gets
                        // the new group's id and name.
                        T.centerToast(t.message)
                        view?.onCreateGroupResponse(t.data.groupId,t.data.groupName)
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                    }
                })
    }
}
