/*
 * Pairs an Int id with a type name; both must be supplied.
 */
package com.zallavio.chengjiao.bean

class HouseType(var id:Int,var typeName:String) {


}
