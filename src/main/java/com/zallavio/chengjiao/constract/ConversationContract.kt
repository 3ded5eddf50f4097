/*
 * Pairs three Presenter requests (create a group, fetch salesman info, fetch user info) with View
 * callbacks. Both info callbacks deliver a UserBean, and the group callback returns only an id and
 * a title.
 */
package com.zallavio.chengjiao.constract

import com.zallavio.chengjiao.bean.UserBean
import com.zallavio.chengjiao.presenter.BasePresenter
import com.zallavio.chengjiao.presenter.BaseView

interface ConversationContract {
    interface View : BaseView {
        fun onCreateGroupResponse(groupId: String, groupTitle: String)

        fun getSalesmanInfoResponse(saleman: UserBean)

        fun getUserInfoResponse(userBean: UserBean)
    }

    abstract class Presenter : BasePresenter<View>() {
        /**
         * The members arrive as a plain Array<String>. onCreateGroupResponse hands back only
         * groupId and groupTitle, not the member list.
         */
        abstract fun createGroup(groupName: String, groupUserList: Array<String>, userId: String)

        abstract fun getSalesmanInfo(id: String)

        /**
         * This has the same three-parameter shape as MainContract.getUserInfo, so both Booleans
         * must be given at each call.
         */
        abstract fun getUserInfo(userId: String, isSalesman: Boolean, isRefreshChatInfo: Boolean)
    }
}
