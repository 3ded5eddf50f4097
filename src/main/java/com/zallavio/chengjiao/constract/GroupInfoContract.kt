/*
 * Covers group management. The Presenter declares six operations, each keyed by a groupId String,
 * and the View declares one callback for each. Only the info callback and the member-list callback
 * return loaded data, as a GroupBean and a GroupUserBean list. The other callbacks either take no
 * payload or echo back values of the same types that were sent.
 */
package com.zallavio.chengjiao.constract

import com.zallavio.chengjiao.bean.GroupBean
import com.zallavio.chengjiao.bean.GroupUserBean
import com.zallavio.chengjiao.presenter.BasePresenter
import com.zallavio.chengjiao.presenter.BaseView

interface GroupInfoContract {
    interface View : BaseView {
        fun getGroupInfoResponse(groupBean: GroupBean)

        fun exitGroupResponse()

        fun getGroupUserListResponse(userList: List<GroupUserBean>)

        /**
         * Receives an Array<String>, the same type addGroupUser takes, rather than GroupUserBean
         * objects.
         */
        fun addGroupUserResponse(groupUserList: Array<String>)

        /**
         * Receives a String that matches the groupName argument of updateGroupName.
         */
        fun updateGroupNameResponse(groupName: String)

        fun deleteGroupResponse()
    }

    abstract class Presenter : BasePresenter<View>() {
        abstract fun getGroupInfo(groupId: String)

        /**
         * exitGroup and deleteGroup take the same groupId and userId pair but report through
         * separate callbacks that take no data.
         */
        abstract fun exitGroup(groupId: String, userId: String)

        abstract fun addGroupUser(groupId: String, groupUserList: Array<String>)

        abstract fun getGroupUserList(groupId: String)

        abstract fun updateGroupName(groupId: String, groupName: String)

        abstract fun deleteGroup(groupId: String, userId: String)
    }
}
