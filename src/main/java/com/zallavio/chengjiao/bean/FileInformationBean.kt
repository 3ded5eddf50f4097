/*
 * Holds one file or text entry as mutable fields, with each string starting empty and type
 * starting at 0; toString lists every field.
 */
package com.zallavio.chengjiao.bean

class FileInformationBean {
    var id:String="";//数据id（用于请求详情的id）
    var tittle:String="";//标题
    var subheading:String="";
    var fileUrl:String="";//文件地址
    var textContent:String="";//文本内容
    var creationTime:String="";//创建时间
    var type:Int=0;//类型
    var fileSize:String="";//文件大小
    override fun toString(): String {
        return "FileInformationBean(id=$id, tittle='$tittle', subheading='$subheading', fileUrl='$fileUrl', textContent='$textContent', creationTime='$creationTime', type=$type, fileSize='$fileSize')"
    }


}
