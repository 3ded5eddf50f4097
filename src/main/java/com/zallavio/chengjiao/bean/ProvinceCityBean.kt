/*
 * Models one node of a province, city and district tree: a code, a name and the child nodes in
 * sub. Only code and name travel through an Android Parcel.
 */
package com.zallavio.chengjiao.bean

import android.os.Parcel
import android.os.Parcelable

import java.util.ArrayList

//省市区地址
class ProvinceCityBean() : Parcelable {
    var code = ""
    var name = ""
    /**
     * Not written to or read from the parcel, so a node rebuilt from a Parcel always has an empty
     * sub list.
     */
    var sub: List<ProvinceCityBean> = ArrayList()

    /**
     * Reads code, then name, the same order writeToParcel writes them.
     */
    constructor(parcel: Parcel) : this() {
        code = parcel.readString().toString()
        name = parcel.readString().toString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(code)
        parcel.writeString(name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ProvinceCityBean> {
        override fun createFromParcel(parcel: Parcel): ProvinceCityBean {
            return ProvinceCityBean(parcel)
        }

        override fun newArray(size: Int): Array<ProvinceCityBean?> {
            return arrayOfNulls(size)
        }
    }

}
