/*
 * Fetches profile, group, phrase, agreement and salesman data through ApiFactory's service and
 * routes each result either to the view or into shared state. Every request passes through
 * SchedulersCompat.applyApiSchedulers and is subscribed with an observer built from the view
 * captured at call time, and the results arrive in onNextInActive. User and group results fill
 * IMManager's user, group and group-member caches, with image paths prefixed by
 * Constants.SERVER_URL. Phrases replace IMManager's phraseList, agreements set App fields, and the
 * salesman's phoneOnOff is copied into the stored login info. Responses with null data are
 * ignored, except for phrases, where they clear the list.
 */
package com.zallavio.chengjiao.presenter.impl

import android.net.Uri
import com.zallavio.chengjiao.App
import com.zallavio.chengjiao.Constants
import com.zallavio.chengjiao.User
import com.zallavio.chengjiao.api.ApiFactory
import com.zallavio.chengjiao.api.ApiResponse
import com.zallavio.chengjiao.bean.AgreementBean
import com.zallavio.chengjiao.bean.GroupBean
import com.zallavio.chengjiao.bean.PhraseBean
import com.zallavio.chengjiao.bean.UserBean
import com.zallavio.chengjiao.constract.MainContract
import com.zallavio.chengjiao.im.IMManager
import com.zallavio.chengjiao.network.SchedulersCompat
import com.zallavio.chengjiao.presenter.LoadingViewObserver
import com.zallavio.chengjiao.presenter.ViewObserver
import com.zallavio.chengjiao.utils.APPLogger

class MainPresenter : MainContract.Presenter() {
    override fun login(account: String,password: String) {
    }

    /**
     * Picks the endpoint from isSalesman. Salesman lookups read counselorId and counselorName and
     * register as Constants.SALESMAN, while client lookups read userId and userName and register
     * as Constants.USER. In both branches the view is told only when the fetched record is the
     * logged-in account. IMManager is updated only when isRefreshChatInfo is true, and the entry
     * is keyed by the requested userId, not by an id from the response.
     */
    override fun getUserInfo(userId: String, isSalesman: Boolean,isRefreshChatInfo:Boolean) {
        val view = getView()

        APPLogger.e("kzg", "**************getUserInfo：$isSalesman")

        if (isSalesman) {
            ApiFactory.getApiService()
                    .getSalesmanInfo(userId)
                    .compose(SchedulersCompat.applyApiSchedulers())
                    .safeSubscribe(object : ViewObserver<ApiResponse<UserBean>>(view) {

                        public override fun onError(e: Throwable) {
                            super.onError(e)
                        }

                        override fun onNextInActive(t: ApiResponse<UserBean>) {

                            APPLogger.e("kzg", "**************getUserInfo 顾问 onNextInActive：${t.data}")

                            if (t.data!=null) {
                                // Only the signed-in counselor's own record triggers
                                // getUserInfoResponse; another salesman's record can still refresh
                                // the chat cache below.
                                if (t.data!!.counselorId == User.get().storeLoginInfo.counselorId) {
                                    view?.getUserInfoResponse()
                                }

                                if (isRefreshChatInfo) {
                                    // Avatar URI is the server base plus headPortrait, e.g.
                                    // "a.png" becomes ".../8088/a.png"; a missing or "null" path is
                                    // cleared as for clients.
                                    if (t.data!!.headPortrait == "null" || t.data!!.headPortrait == "NULL" || t.data!!.headPortrait.isNullOrEmpty()) {
                                        t.data!!.headPortrait = ""
                                    }
                                    // The cache entry is keyed by the userId argument and tagged
                                    // Constants.SALESMAN; a cleared path yields a URI that is the
                                    // bare SERVER_URL.
                                    IMManager.getInstance()?.updateUserInfoCache(userId, t.data!!.counselorName, Uri.parse(Constants.SERVER_URL + t.data!!.headPortrait), Constants.SALESMAN)
                                }

                            }

                        }

                    })

        } else {

            ApiFactory.getApiService()
                    .getUserInfoById(userId)
                    .compose(SchedulersCompat.applyApiSchedulers())
                    .safeSubscribe(object : ViewObserver<ApiResponse<UserBean>>(view) {

                        public override fun onError(e: Throwable) {
                            super.onError(e)
                        }

                        override fun onNextInActive(t: ApiResponse<UserBean>) {
                            APPLogger.e("kzg", "**************getUserInfo 客户  onNextInActive：${t.data}")

                            if (t.data!=null) {
                                // This follows the same rule as the salesman branch but matches on
                                // userId, so a client triggers getUserInfoResponse only for their
                                // own account.
                                if (t.data!!.userId == User.get().storeLoginInfo.userId) {
                                    view?.getUserInfoResponse()
                                }

                                if (isRefreshChatInfo) {


                                    // Missing or "null" avatar paths are cleared before building the URI
                                    if (t.data!!.headPortrait != "null" && t.data!!.headPortrait != "NULL" && t.data!!.headPortrait != null && t.data!!.headPortrait.length != 0){ }else{
                                        t.data!!.headPortrait = ""
                                    }

                                    // With a cleared path the URI is SERVER_URL alone, whereas
                                    // getGroupBaseInfo passes an empty URI for a missing group
                                    // image.
                                    IMManager.getInstance()?.updateUserInfoCache(userId, t.data!!.userName, Uri.parse(Constants.SERVER_URL + t.data!!.headPortrait), Constants.USER)
                                }
                            }

                        }

                    })

        }


    }

    /**
     * Refreshes the IM group cache with the group's name and image; onNextInActive makes no view
     * call.
     */
    override fun getGroupBaseInfo(groupId: String) {
        val view = getView()
        ApiFactory.getApiService()
                .getGroupBaseInfo(groupId)
                .compose(SchedulersCompat.applyApiSchedulers())
                .safeSubscribe(object : ViewObserver<ApiResponse<GroupBean>>(view) {

                    public override fun onError(e: Throwable) {
                        super.onError(e)
                    }

                    override fun onNextInActive(t: ApiResponse<GroupBean>) {
                        if (t.data!=null) {

                            // A real path is prefixed, so groupImg "g.png" becomes SERVER_URL +
                            // "g.png"; a missing, empty, "null" or "NULL" path gives Uri.parse("")
                            // instead.
                            if (t.data!!.groupImg != "null" && t.data!!.groupImg != "NULL" && t.data!!.groupImg != null && t.data!!.groupImg.length != 0){
                                IMManager.getInstance()?.updateGroupInfoCache(groupId, t.data!!.groupName, Uri.parse(Constants.SERVER_URL + t.data!!.groupImg))
                            }else {
                                IMManager.getInstance()?.updateGroupInfoCache(groupId, t.data!!.groupName, Uri.parse(""))
                            }



                        }

                    }

                })
    }


    /**
     * Chooses the endpoint the same way as getUserInfo, but only the display name is stored, in
     * IMManager's per-group member cache keyed by groupId and userId, with no avatar and no view
     * callback.
     */
    override fun getGroupUserInfo(groupId: String, userId: String, isSalesman: Boolean) {
        val view = getView()

        APPLogger.e("kzg", "**************getGroupUserInfo：$isSalesman")

        if (isSalesman) {

            ApiFactory.getApiService()
                    .getSalesmanInfo(userId)
                    .compose(SchedulersCompat.applyApiSchedulers())
                    .safeSubscribe(object : ViewObserver<ApiResponse<UserBean>>(view) {

                        public override fun onError(e: Throwable) {
                            super.onError(e)
                        }

                        override fun onNextInActive(t: ApiResponse<UserBean>) {
                            APPLogger.e("kzg", "**************getGroupUserInfo 顾问 onNextInActive：${t.data}")
                            if (t.data!=null) {
                                IMManager.getInstance()?.updateGroupUserInfoCache(groupId, userId, t.data!!.counselorName)
                            }

                        }

                    })

        } else {
            ApiFactory.getApiService()
                    .getUserInfoById(userId)
                    .compose(SchedulersCompat.applyApiSchedulers())
                    .safeSubscribe(object : ViewObserver<ApiResponse<UserBean>>(view) {

                        public override fun onError(e: Throwable) {
                            super.onError(e)
                        }

                        override fun onNextInActive(t: ApiResponse<UserBean>) {
                            APPLogger.e("kzg", "**************getGroupUserInfo 客户  onNextInActive：${t.data}")

                            if (t.data!=null) {

                                IMManager.getInstance()?.updateGroupUserInfoCache(groupId, userId, t.data!!.userName)

                            }

                        }

                    })

        }


    }

    /**
     * Each successful response replaces IMManager's phraseList wholesale.
     */
    override fun getPhraseList(counsolerId: String,state:String) {
        val view = getView()
        ApiFactory.getApiService()
                .getPhrase(counsolerId,state)
                .compose(SchedulersCompat.applyApiSchedulers())
                .safeSubscribe(object : ViewObserver<ApiResponse<List<PhraseBean>>>(view) {

                    public override fun onError(e: Throwable) {
                        super.onError(e)
                    }

                    override fun onNextInActive(t: ApiResponse<List<PhraseBean>>) {


                        // A response without data empties the list instead of keeping earlier
                        // phrases.
                        if (t.data == null) {
                            IMManager.getInstance()!!.phraseList = arrayListOf()
                        } else {
                            var phraseList = arrayListOf<String>()

                            // Only approved phrases are offered in chat
                            for (bean in t.data!!) {
                                // For example, beans with states PASS_STATES, another state and
                                // PASS_STATES give a two-item list of their content strings, in
                                // server order.
                                if (bean.state == Constants.PhraseStates.PASS_STATES) {
                                    phraseList.add(bean.content)
                                }
                            }

                            IMManager.getInstance()!!.phraseList = phraseList
                        }




                    }

                })
    }

    /**
     * Stores the agreement location in App for later use rather than passing it to the view.
     */
    override fun getAgreement(type: Int) {
        val view = getView()

        ApiFactory.getApiService()
                .getAgreement(type)
                .compose(SchedulersCompat.applyApiSchedulers())
                .safeSubscribe(object : LoadingViewObserver<ApiResponse<AgreementBean>>(view) {

                    public override fun onError(e: Throwable) {
                        super.onError(e)
                    }


                    override fun onNextInActive(t: ApiResponse<AgreementBean>) {
                        if (t.data == null) return
                        // A type of 1 sets App.privacyPolicy, and any other value, such as 2, sets
                        // App.userAgreement; both hold SERVER_URL + agreementContent.
                        if (type == 1) {
                            App.privacyPolicy = Constants.SERVER_URL + t.data!!.agreementContent
                        } else {
                            App.userAgreement = Constants.SERVER_URL + t.data!!.agreementContent
                        }
                    }

                })

    }

    /**
     * Keeps the stored login info's phoneOnOff in step with the server's value for this salesman,
     * without calling the view.
     */
    override fun getMySalesmanInfo(salesmanId: String) {
        val view = getView()

        ApiFactory.getApiService()
                .getSalesmanInfo(salesmanId)
                .compose(SchedulersCompat.applyApiSchedulers())
                .safeSubscribe(object : ViewObserver<ApiResponse<UserBean>>(view) {

                    public override fun onError(e: Throwable) {
                        super.onError(e)
                    }

                    override fun onNextInActive(t: ApiResponse<UserBean>) {
                        APPLogger.e("kzg","**************phoneOnOff:"+t.data?.phoneOnOff)
                        if (t.data!=null) {
                            // Without stored login info there is nothing to update, and the
                            // fetched value is dropped.
                            if (User.get().storeLoginInfo != null) {
                                    User.get().storeLoginInfo.phoneOnOff = t.data!!.phoneOnOff
                                    // Hands the modified object back through
                                    // User.get().storeLoginInfo(...), so that call receives the
                                    // new phoneOnOff as well as the in-place change.
                                    User.get().storeLoginInfo(User.get().storeLoginInfo)
                            }
                        }

                        APPLogger.e("kzg","**************phoneOnOff22:"+User.get().storeLoginInfo?.phoneOnOff)

                    }

                })
    }

}
