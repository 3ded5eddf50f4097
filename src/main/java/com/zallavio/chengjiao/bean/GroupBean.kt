/*
 * Carries one group's ids, name and image as mutable strings that start empty; toString lists all
 * four fields.
 */
package com.zallavio.chengjiao.bean

class GroupBean {
    var userId:String=""//成员列表
    var groupId:String=""//群组id
    var groupName:String=""//群组名称
    var groupImg:String=""//群组图片
    override fun toString(): String {
        return "GroupBean(userId='$userId', groupId='$groupId', groupName='$groupName', groupImg='$groupImg')"
    }


}
