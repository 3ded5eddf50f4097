/*
 * Declares seven abstract Presenter operations for the main screen, covering group info, user
 * info, phrases, login, agreement and salesman lookup. The View gets three callbacks, and none of
 * them takes arguments.
 */
package com.zallavio.chengjiao.constract

import com.zallavio.chengjiao.presenter.BasePresenter
import com.zallavio.chengjiao.presenter.BaseView

interface MainContract {
    interface View : BaseView {
        fun getGroupBaseInfoResponse()

        fun getUserInfoResponse()

        fun getGroupUserInfoResponse()
    }

    abstract class Presenter : BasePresenter<View>() {
        abstract fun getGroupBaseInfo(groupId: String)

        abstract fun getUserInfo(userId: String, isSalesman: Boolean, isRefreshChatInfo: Boolean)

        abstract fun getGroupUserInfo(groupId: String, userId: String, isSalesman: Boolean)

        /**
         * Only getGroupBaseInfo, getUserInfo and getGroupUserInfo have a View callback with a
         * matching name; the remaining four, starting here, have none in this contract.
         */
        abstract fun getPhraseList(counsolerId: String, state: String)

        abstract fun login(account: String, password: String)

        abstract fun getAgreement(type: Int)

        abstract fun getMySalesmanInfo(salesmanId: String)
    }
}
