/*
 * Holds one new-house listing as a mutable record. id and the three Int flags isDiscount,
 * sellingState and isNewHouse start at -1, the text fields start empty, and toString prints every
 * field.
 */
package com.zallavio.chengjiao.bean

/**
 * 新房列表pojo
 */
class HouseBean {
    var id:Int=-1;//房子ID
    var buildingNames:String="";//楼盘名称
    var address:String="";//地址
    var price:String="";//价格
    var houseImg:String="";//房子图片路径
    var isDiscount:Int=-1;//是否打折
    var houseType:String="";
    var label:String="";//标签
    var sellingState:Int=-1;//销售状态
    var isNewHouse:Int=-1;//是否新房
    var housingDetails:String="";//简介
    var creationTime:String="";//创建时间
    override fun toString(): String {
        return "HouseBean(id=$id, buildingNames='$buildingNames', address='$address', price='$price', houseImg='$houseImg', isDiscount=$isDiscount, houseType='$houseType', label='$label', sellingState=$sellingState, isNewHouse=$isNewHouse, housingDetails='$housingDetails', creationTime='$creationTime')"
    }


}
