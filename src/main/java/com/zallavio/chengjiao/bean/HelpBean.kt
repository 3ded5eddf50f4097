/*
 * Holds one help request: id defaults to -1, the four text fields default to empty strings, and
 * toString lists all five.
 */
package com.zallavio.chengjiao.bean

class HelpBean {
    var id:Int=-1;//求助id
    var tittle:String="";//求助标题
    var imgUrl:String="";//求助图文地址
    var helpContent:String="";//求助内容
    var creationTime:String="";//创建时间
    override fun toString(): String {
        return "HelpBean(id=$id, tittle='$tittle', imgUrl='$imgUrl', helpContent='$helpContent', creationTime='$creationTime')"
    }
}
