/*
 * Wraps a list of CityBean history entries so the whole list can be passed as one Parcelable.
 * writeToParcel writes the list, the Parcel constructor reads it back with CityBean's class
 * loader, and CREATOR ties the two together for the Android framework.
 */
package com.zallavio.chengjiao.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * 历史搜索记录：城市bean
 */
class HistorySearchCityBean()  : Parcelable {

    var historyCityList:MutableList<CityBean> =ArrayList();//市列表
    constructor(parcel: Parcel) : this() {
        historyCityList= parcel.readArrayList(CityBean::class.java.classLoader)as MutableList<CityBean>
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeList(historyCityList as List<Any?>)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<HistorySearchCityBean> {
        override fun createFromParcel(parcel: Parcel): HistorySearchCityBean {
            return HistorySearchCityBean(parcel)
        }

        override fun newArray(size: Int): Array<HistorySearchCityBean?> {
            return arrayOfNulls(size)
        }
    }





}
