/*
 * Carries a city id and name between Android components as a Parcelable; the parcel constructor
 * reads the two strings in the same order writeToParcel writes them.
 */
package com.zallavio.chengjiao.bean

import android.os.Parcel
import android.os.Parcelable

class CityBean() : Parcelable {
    var id: String = ""
    var cityName: String = ""

    constructor(parcel: Parcel) : this() {
        // A null string read back becomes the text "null", since toString on null yields that.
        id = parcel.readString().toString()
        cityName = parcel.readString().toString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(cityName)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CityBean> {
        override fun createFromParcel(parcel: Parcel): CityBean {
            return CityBean(parcel)
        }

        override fun newArray(size: Int): Array<CityBean?> {
            return arrayOfNulls(size)
        }
    }


}
