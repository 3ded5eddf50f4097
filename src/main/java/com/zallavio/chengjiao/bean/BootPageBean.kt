/*
 * Holds one entry of the list returned by getBootPage; id and type start at -1 until assigned.
 */
package com.zallavio.chengjiao.bean

class BootPageBean {
    var id = -1
    var imgUrl: String = ""
    var priority: String = ""
    var type: Int = -1
    var creationTime: String = ""

    override fun toString(): String {
        return "BootPageBean(id=$id, imgUrl='$imgUrl', priority='$priority', type=$type, creationTime='$creationTime')"
    }
}
