/*
 * Wraps a list of SearchBean keyword-history entries so it can be passed as a Parcelable, read
 * back through CREATOR and the Parcel constructor.
 */
package com.zallavio.chengjiao.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * 历史搜索记录：关键字bean
 */
class HistorySearchInfoKeyBean()  : Parcelable {

    var historyInfoKeyList:MutableList<SearchBean> =ArrayList();


    constructor(parcel: Parcel) : this() {
        historyInfoKeyList= parcel.readArrayList(SearchBean::class.java.classLoader)as MutableList<SearchBean>
    }

    /**
     * Only the list is written, so the Parcel constructor must read exactly one list back, with
     * SearchBean's class loader.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeList(historyInfoKeyList as List<Any?>)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<HistorySearchInfoKeyBean> {
        override fun createFromParcel(parcel: Parcel): HistorySearchInfoKeyBean {
            return HistorySearchInfoKeyBean(parcel)
        }

        override fun newArray(size: Int): Array<HistorySearchInfoKeyBean?> {
            return arrayOfNulls(size)
        }
    }


}
