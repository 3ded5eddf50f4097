/*
 * Holds one contact entry returned by getAddressBook; fields start as empty strings, -1 or false,
 * and toString prints every field.
 */
package com.zallavio.chengjiao.bean

class AddressBean {
    var userId: String = ""
    var userName: String = ""
    var headPortrait = ""
    var userStatus = -1
    var counselor: Boolean = false
    var roleName = -1

    override fun toString(): String {
        return "AddressBean(userId='$userId', userName='$userName', headPortrait='$headPortrait', userStatus=$userStatus, counselor=$counselor, roleName=$roleName)"
    }
}
