package com.zallavio.chengjiao.bean

/**
 * One customer status the picker offers: its label and the userState code it stands for.
 */
class CustomerStatusBean {
    var name = ""
    var id = 0
}
