/*
 * Describes one customer as returned by getSalesmanCustomerStatusList and implements Parcelable so
 * it can be passed in an Intent or Bundle. writeToParcel writes the thirteen fields, and the
 * parcel constructor reads them back in the identical order and with matching types, because a
 * Parcel is a plain sequence with no field names.
 */
package com.zallavio.chengjiao.bean

import android.os.Parcel
import android.os.Parcelable

class CustomerBean() : Parcelable {
    var userId: String = ""
    var userName: String = ""
    var headPortrait: String = ""
    var sex: String = ""
    var age = 0
    var homeCity: String = ""
    var phone: String = ""
    var userStatus = -1
    var chatTime: Long = 0
    var housingDemand: String = ""
    var source: String = ""
    var userState: Int = -1
    var counselorId: String = ""

    /**
     * Each readString goes through toString, so a string written as null comes back as the text
     * "null" rather than empty.
     */
    constructor(parcel: Parcel) : this() {
        userId = parcel.readString().toString()
        userName = parcel.readString().toString()
        headPortrait = parcel.readString().toString()
        sex = parcel.readString().toString()
        age = parcel.readInt()
        homeCity = parcel.readString().toString()
        phone = parcel.readString().toString()
        userStatus = parcel.readInt()
        chatTime = parcel.readLong()
        housingDemand = parcel.readString().toString()
        source = parcel.readString().toString()
        userState = parcel.readInt()
        counselorId = parcel.readString().toString()
    }

    /**
     * Adding, removing or reordering a field here must be mirrored in the constructor above, or
     * later values are read from the wrong positions.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(userId)
        parcel.writeString(userName)
        parcel.writeString(headPortrait)
        parcel.writeString(sex)
        parcel.writeInt(age)
        parcel.writeString(homeCity)
        parcel.writeString(phone)
        parcel.writeInt(userStatus)
        parcel.writeLong(chatTime)
        parcel.writeString(housingDemand)
        parcel.writeString(source)
        parcel.writeInt(userState)
        parcel.writeString(counselorId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CustomerBean> {
        override fun createFromParcel(parcel: Parcel): CustomerBean {
            return CustomerBean(parcel)
        }

        override fun newArray(size: Int): Array<CustomerBean?> {
            return arrayOfNulls(size)
        }
    }

}
