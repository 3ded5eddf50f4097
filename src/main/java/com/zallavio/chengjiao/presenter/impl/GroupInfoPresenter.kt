/*
 * Handles group requests: loading the member list and group info, deleting or leaving a group,
 * renaming it and adding members. Each request is one ApiService call with
 * SchedulersCompat.applyApiSchedulers. Except in getGroupInfo, every success handler passes a
 * non-empty server message to T.centerToast and then calls the matching view callback.
 * getGroupInfo instead refreshes IMManager's group info cache before handing the data to the view.
 * The view is fetched once per call, and the callbacks null-check that captured reference.
 */
package com.zallavio.chengjiao.presenter.impl

import com.zallavio.chengjiao.Constants
import android.net.Uri
import com.flqy.baselibrary.utils.T
import com.zallavio.chengjiao.api.ApiFactory
import com.zallavio.chengjiao.api.ApiResponse
import com.zallavio.chengjiao.bean.GroupBean
import com.zallavio.chengjiao.bean.GroupUserBean
import com.zallavio.chengjiao.constract.GroupInfoContract
import com.zallavio.chengjiao.im.IMManager
import com.zallavio.chengjiao.network.SchedulersCompat
import com.zallavio.chengjiao.presenter.LoadingViewObserver
import com.zallavio.chengjiao.presenter.ViewObserver

class GroupInfoPresenter : GroupInfoContract.Presenter() {
    override fun getGroupUserList(groupId: String) {
        val view=getView()
        ApiFactory.getApiService().getGroupUserInfo(groupId)
            .compose(SchedulersCompat.applyApiSchedulers())
            .safeSubscribe(object : LoadingViewObserver<ApiResponse<List<GroupUserBean>>>(view){
                override fun onNextInActive(t: ApiResponse<List<GroupUserBean>>) {
                    // Only a non-null, non-empty message is passed to T.centerToast, and the same
                    // check repeats in the handlers below.
                    t.message?.run {
                        if (isNotEmpty())T.centerToast(this)
                    }
                    // Unlike getGroupInfo, the list is forwarded even when data is null, so the
                    // view receives null when the server returns no data.
                    view?.getGroupUserListResponse(t.data)
                }

                // Adds nothing, so errors are handled entirely by the base observer's onError.
                override fun onError(e: Throwable) {
                    super.onError(e)
                }
            })
    }

    override fun getGroupInfo(groupId: String) {
        val view=getView()
        ApiFactory.getApiService().getGroupBaseInfo(groupId)
            .compose(SchedulersCompat.applyApiSchedulers())
            .safeSubscribe(object : ViewObserver<ApiResponse<GroupBean>>(view){
                override fun onNextInActive(t: ApiResponse<GroupBean>) {
                    // When data is null nothing happens: there is no cache update and no view
                    // callback.
                    t.data?.run {
                        // The cache gets a server image Uri only when groupImg has text. For
                        // example, groupImg "/g/1.png" is appended to Constants.SERVER_URL, while
                        // a null or empty value makes Uri.parse receive an empty string.
                        if (groupImg.isNullOrEmpty()){
                            IMManager.getInstance()?.updateGroupInfoCache(
                                groupId,
                                groupName,
                                Uri.parse("")
                            )
                        }else{
                            IMManager.getInstance()?.updateGroupInfoCache(
                                groupId,
                                groupName,
                                Uri.parse(Constants.SERVER_URL + groupImg)
                            )
                        }

                        view?.getGroupInfoResponse(this)
                    }
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                }
            })
    }

    override fun deleteGroup(groupId: String, userId: String) {
        val view=getView()
        // deleteGroup and exitGroup send the same groupId and userId body and differ only in
        // endpoint and view callback.
        val params = LinkedHashMap<String, Any>()
        params["groupId"] = groupId
        params["userId"] = userId
        ApiFactory.getApiService().deleteGroup(params)
            .compose(SchedulersCompat.applyApiSchedulers())
            .safeSubscribe(object : LoadingViewObserver<ApiResponse<Any>>(view) {
                override fun onNextInActive(t: ApiResponse<Any>) {
                    t.message?.run {
                        if (isNotEmpty())T.centerToast(this)
                    }
                    view?.deleteGroupResponse()
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                }
            })
    }

    override fun exitGroup(groupId: String, userId: String) {
        val view=getView()
        val params = LinkedHashMap<String, Any>()
        params["groupId"] = groupId
        params["userId"] = userId
        ApiFactory.getApiService().exitGroup(params)
            .compose(SchedulersCompat.applyApiSchedulers())
            .safeSubscribe(object : LoadingViewObserver<ApiResponse<Any>>(view) {
                override fun onNextInActive(t: ApiResponse<Any>) {
                    t.message?.run {
                        if (isNotEmpty())T.centerToast(this)
                    }
                    view?.exitGroupResponse()
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                }
            })
    }

    override fun updateGroupName(groupId: String, groupName: String) {
        val view=getView()
        val params = LinkedHashMap<String, Any>()
        params["groupId"] = groupId
        params["groupName"] = groupName
        ApiFactory.getApiService().updateGroupName(params)
            .compose(SchedulersCompat.applyApiSchedulers())
            .safeSubscribe(object : LoadingViewObserver<ApiResponse<Any>>(view) {
                override fun onNextInActive(t: ApiResponse<Any>) {
                    t.message?.run {
                        if (isNotEmpty())T.centerToast(this)
                    }
                    // Echoes the groupName argument rather than anything from the response, so the
                    // view shows the name it requested.
                    view?.updateGroupNameResponse(groupName)
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                }
            })
    }

    override fun addGroupUser(groupId: String, groupUserList: Array<String>) {
        val view=getView()
        val params = LinkedHashMap<String, Any>()
        params["groupId"] = groupId
        // The whole array goes under one key, and the same array is echoed to addGroupUserResponse
        // on success.
        params["groupUserList"] = groupUserList
        ApiFactory.getApiService().addGroupUser(params)
            .compose(SchedulersCompat.applyApiSchedulers())
            .safeSubscribe(object : LoadingViewObserver<ApiResponse<Any>>(view) {
                override fun onNextInActive(t: ApiResponse<Any>) {
                    t.message?.run {
                        if (isNotEmpty())T.centerToast(this)
                    }
                    view?.addGroupUserResponse(groupUserList)
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                }
            })
    }


}
