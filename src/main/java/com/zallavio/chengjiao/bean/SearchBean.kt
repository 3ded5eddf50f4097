/*
 * Wraps one search text so it can be passed through an Android Parcel. The single content string
 * is the only entry written and read back.
 */
package com.zallavio.chengjiao.bean

import android.os.Parcel
import android.os.Parcelable

class SearchBean() : Parcelable {
    var content = ""

    constructor(parcel: Parcel) : this() {
        content = parcel.readString().toString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(content)
    }

    override fun toString(): String {
        return "SearchBean(content='$content')"
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The framework finds this companion through the static CREATOR field it produces.
     */
    companion object CREATOR : Parcelable.Creator<SearchBean> {
        override fun createFromParcel(parcel: Parcel): SearchBean {
            return SearchBean(parcel)
        }

        override fun newArray(size: Int): Array<SearchBean?> {
            return arrayOfNulls(size)
        }
    }


}
