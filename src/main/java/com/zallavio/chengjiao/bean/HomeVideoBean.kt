package com.zallavio.chengjiao.bean

class HomeVideoBean {
    /**
     * Defaults to -1, so an unset id differs from id 0.
     */
    var id:Int=-1;//视频id
    var title:String="";//视频标题
    var subheading:String="";//视频副标题
    var videoUrl:String="";//视频路径
    var coverUrl:String="";//封面图片路径
    var creationTime:String="";//创建时间
}
