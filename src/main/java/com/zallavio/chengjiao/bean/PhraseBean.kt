/*
 * Holds one saved phrase as five plain mutable fields; toString prints all of them.
 */
package com.zallavio.chengjiao.bean

//常用话术类
class PhraseBean {
    /**
     * Stays -1 until a real id is assigned.
     */
    var id = -1//话术ID
    var content = ""//话术
    var creationTime = ""//创建时间
    var counselorId = ""//创建者
    var state = 0//常用话术状态

    override fun toString(): String {
        return "PhraseBean(id=$id, content='$content', creationTime='$creationTime', counselorId='$counselorId', state=$state)"
    }


}
