/*
 * Holds the agreement returned by getAgreement; toString prints every field, including the full
 * agreement content.
 */
package com.zallavio.chengjiao.bean

class AgreementBean {
    var id = 0
    var tittle = ""
    var agreementContent: String = ""
    var creationTime: String = ""

    override fun toString(): String {
        return "AgreementBean(id=$id, tittle='$tittle', agreementContent='$agreementContent', creationTime='$creationTime')"
    }
}
