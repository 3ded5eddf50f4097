/*
 * Describes one group member: the id, name and avatar strings start empty, both role flags start
 * false until set, and toString lists every field.
 */
package com.zallavio.chengjiao.bean

class GroupUserBean {
    var userId:String="";//用户ID
    var userName:String="";//用户名称
    var headPortrait:String="";//用户头像
    var counselor:Boolean=false;//是否是顾问
    var groupOwner:Boolean=false;//是否为群主
    override fun toString(): String {
        return "GroupUserListBean(userId='$userId', userName='$userName', headPortrait='$headPortrait', counselor=$counselor, groupOwner=$groupOwner)"
    }


}
