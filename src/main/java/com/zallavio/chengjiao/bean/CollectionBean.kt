/*
 * Holds one favourites entry from getCollectionList; toString prints every field, though not in
 * declaration order.
 */
package com.zallavio.chengjiao.bean

class CollectionBean {
    var type: Int = 0
    var id: String = ""
    var userId: String = ""
    var creationTime: String = ""
    var title: String = ""
    var content: String = ""
    var collectId: String = ""

    override fun toString(): String {
        return "CollectionBean(id=$id, userId='$userId', type=$type, creationTime='$creationTime', title='$title', content='$content', collectId='$collectId')"
    }
}
