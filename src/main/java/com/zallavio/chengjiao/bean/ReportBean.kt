/*
 * Carries one report record for a user and a counselor, and flattens it into an Android Parcel so
 * it can pass between components. writeToParcel and the Parcel constructor must handle the same
 * fields in the same order and with the same types. That order is set by those two methods, not by
 * the order of the field declarations. The Parcelable framework rebuilds instances through the
 * CREATOR companion.
 */
package com.zallavio.chengjiao.bean

import android.os.Parcel
import android.os.Parcelable

//报备
class ReportBean() : Parcelable {
    var id = ""//报备id
    var userName = ""//用户名称
    var headPortrait = ""//用户头像
    var sex = ""//性别
    var age = 0//年龄
    var nativePlace = ""//归属地
    var phone = ""//手机号码
    var userId = ""//用户id
    var creationTime = ""//创建时间
    var counselorId = ""//顾问id
    var housingDemand = ""//房产需求
    /**
     * Defaults to -1 until set, and is parceled as an Int between housingDemand and
     * followUpRecords.
     */
    var reportState = -1//审核状态
    var followUpRecords = ""//跟进记录
    var checkingReport = ""//查看报备
    var accessoryUrl = ""//附件Url
    var reportId = -1


    /**
     * Reads fields in exactly the sequence writeToParcel writes them. age and reportId come last
     * even though age is declared fifth, so moving one read without its matching write shifts
     * every later value.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readString().toString()
        userName = parcel.readString().toString()
        headPortrait = parcel.readString().toString()
        sex = parcel.readString().toString()
        nativePlace = parcel.readString().toString()
        phone = parcel.readString().toString()
        userId = parcel.readString().toString()
        creationTime = parcel.readString().toString()
        counselorId = parcel.readString().toString()
        housingDemand = parcel.readString().toString()
        reportState = parcel.readInt()
        followUpRecords = parcel.readString().toString()
        checkingReport = parcel.readString().toString()
        accessoryUrl = parcel.readString().toString()
        age = parcel.readInt()
        reportId = parcel.readInt()
    }

    override fun toString(): String {
        return "ReportBean(id='$id', userName='$userName', sex='$sex', nativePlace='$nativePlace', phone='$phone', userId='$userId', creationTime='$creationTime', counselorId='$counselorId', housingDemand='$housingDemand', reportState=$reportState, followUpRecords='$followUpRecords', checkingReport='$checkingReport', accessoryUrl='$accessoryUrl' , headPortrait='$headPortrait', age='$age', reportId='$reportId')"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(userName)
        parcel.writeString(headPortrait)
        parcel.writeString(sex)
        parcel.writeString(nativePlace)
        parcel.writeString(phone)
        parcel.writeString(userId)
        parcel.writeString(creationTime)
        parcel.writeString(counselorId)
        parcel.writeString(housingDemand)
        parcel.writeInt(reportState)
        parcel.writeString(followUpRecords)
        parcel.writeString(checkingReport)
        parcel.writeString(accessoryUrl)
        parcel.writeInt(age)
        parcel.writeInt(reportId)
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ReportBean> {
        override fun createFromParcel(parcel: Parcel): ReportBean {
            return ReportBean(parcel)
        }

        /**
         * Returns an array of the given size filled with nulls, for the framework to fill.
         */
        override fun newArray(size: Int): Array<ReportBean?> {
            return arrayOfNulls(size)
        }
    }


}
