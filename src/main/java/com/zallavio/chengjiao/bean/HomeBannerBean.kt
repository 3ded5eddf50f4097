/*
 * Holds one home-page banner and implements Parcelable so it can be passed between Android
 * components. writeToParcel writes id first, then the five strings; the Parcel constructor reads
 * them back in that same order, and CREATOR lets the framework build instances from a Parcel.
 */
package com.zallavio.chengjiao.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * 首页存储Banner的Bean类
 */
class HomeBannerBean() : Parcelable {
    var id: Int = 0 //ID
    var title: String = "";//标题
    var thumbnailUrl: String = "";//Banner图
    var detailsFigureUrl: String = "";//详情图
    var textContent: String = "";//文本内容
    var creationTime: String = "";//创建时间


    /**
     * Reads one int, then five strings, matching writeToParcel exactly; reordering either side
     * would shift each value into the wrong field.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readInt()
        title = parcel.readString()+""
        thumbnailUrl = parcel.readString()+""
        detailsFigureUrl = parcel.readString()+""
        textContent = parcel.readString()+""
        creationTime = parcel.readString()+""
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(title)
        parcel.writeString(thumbnailUrl)
        parcel.writeString(detailsFigureUrl)
        parcel.writeString(textContent)
        parcel.writeString(creationTime)
    }

    override fun toString(): String {
        return "HomeBannerBean(id=$id, title='$title', thumbnailUrl='$thumbnailUrl', detailsFigureUrl='$detailsFigureUrl', textContent='$textContent', creationTime='$creationTime')"
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<HomeBannerBean> {
        override fun createFromParcel(parcel: Parcel): HomeBannerBean {
            return HomeBannerBean(parcel)
        }

        override fun newArray(size: Int): Array<HomeBannerBean?> {
            return arrayOfNulls(size)
        }
    }


}
