package com.zallavio.chengjiao.bean

class HomeInformationBean {
    /**
     * Unlike HomeVideoBean and HouseBean, id is a String, defaulting to empty.
     */
    var id:String="";//id
    var title:String="";//资讯标题
    var subheading:String="";//资讯副标题
    var imgUrl:String="";//资讯图片路径
    var content:String="";//资讯内容 html
    var creationTime:String="";//创建时间

}
