/*
 * Holds one user or counselor account record, including login, contact and chat fields, and
 * flattens it into an Android Parcel. The Parcel constructor reads back exactly what writeToParcel
 * writes, in the same order and with the same types. That order differs from the declaration
 * order. toString prints every field.
 */
package com.zallavio.chengjiao.bean

import android.os.Parcel
import android.os.Parcelable

class UserBean() : Parcelable {

    var counselorId = ""//顾问id
    var creationTime = ""//创建时间
    var headPortrait = ""//头像
    /**
     * isDel, userState and roleName default to -1 and stay -1 until assigned.
     */
    var isDel = -1//是否删除
    var password = ""//密码
    var phone = ""//手机号码
    var securityCode = ""//验证码
    var sendTime = ""//验证码发送时间
    var sex = ""//性别
    var token = ""
    var userId = ""//用户id
    var userName = ""//用户名称
    var counselorName = ""//顾问名称
    var rongToken = ""//融云token
    var housingDemand = ""//房产需求
    var source = ""//来源
    var userState = -1//用户状态
    /**
     * This is a Long, so it is carried with writeLong and readLong. Reading it as an Int would
     * misalign every field after it.
     */
    var chatTime = 0L
    var nativePlace = ""//归属地
    var roleName = -1//角色
    var profilePicture = ""//个人主页背景
    /**
     * phoneIsOpen and phoneOnOff are ints defaulting to 0. In the parcel they come right after
     * phone and userName respectively.
     */
    var phoneIsOpen = 0
    var phoneOnOff = 0
    var age = 0//年龄

    /**
     * Each read must match the type at the same position in writeToParcel. For example,
     * phoneIsOpen is read as an Int right after phone, and age right after phoneOnOff, although
     * both are declared far below. A swapped or missing read would shift every later value.
     */
    constructor(parcel: Parcel) : this() {
        counselorId = parcel.readString().toString()
        creationTime = parcel.readString().toString()
        headPortrait = parcel.readString().toString()
        isDel = parcel.readInt()
        password = parcel.readString().toString()
        phone = parcel.readString().toString()
        phoneIsOpen = parcel.readInt()
        securityCode = parcel.readString().toString()
        sendTime = parcel.readString().toString()
        sex = parcel.readString().toString()
        token = parcel.readString().toString()
        userId = parcel.readString().toString()
        userName = parcel.readString().toString()
        phoneOnOff = parcel.readInt()
        age = parcel.readInt()
        counselorName = parcel.readString().toString()
        rongToken = parcel.readString().toString()
        housingDemand = parcel.readString().toString()
        source = parcel.readString().toString()
        userState = parcel.readInt()
        chatTime = parcel.readLong()
        nativePlace = parcel.readString().toString()
        roleName = parcel.readInt()
        profilePicture = parcel.readString().toString()
    }

    /**
     * Writes 24 values. A new field needs a matching write here and a read at the same position in
     * the Parcel constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(counselorId)
        parcel.writeString(creationTime)
        parcel.writeString(headPortrait)
        parcel.writeInt(isDel)
        parcel.writeString(password)
        parcel.writeString(phone)
        parcel.writeInt(phoneIsOpen)
        parcel.writeString(securityCode)
        parcel.writeString(sendTime)
        parcel.writeString(sex)
        parcel.writeString(token)
        parcel.writeString(userId)
        parcel.writeString(userName)
        parcel.writeInt(phoneOnOff)
        parcel.writeInt(age)
        parcel.writeString(counselorName)
        parcel.writeString(rongToken)
        parcel.writeString(housingDemand)
        parcel.writeString(source)
        parcel.writeInt(userState)
        parcel.writeLong(chatTime)
        parcel.writeString(nativePlace)
        parcel.writeInt(roleName)
        parcel.writeString(profilePicture)
    }


    override fun toString(): String {
        return "UserBean(counselorId='$counselorId', creationTime='$creationTime', headPortrait='$headPortrait', isDel=$isDel, password='$password', phone='$phone', phoneIsOpen=$phoneIsOpen, securityCode='$securityCode', sendTime='$sendTime', sex='$sex', token='$token', userId='$userId', userName='$userName', phoneOnOff=$phoneOnOff, age=$age, counselorName='$counselorName', rongToken='$rongToken', housingDemand='$housingDemand', source='$source', userState='$userState', chatTime='$chatTime', nativePlace='$nativePlace', roleName='$roleName', profilePicture='$profilePicture')"
    }

    /**
     * Returns 0 because no field is a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UserBean> {
        override fun createFromParcel(parcel: Parcel): UserBean {
            return UserBean(parcel)
        }

        /**
         * Gives a null-filled array of the requested size.
         */
        override fun newArray(size: Int): Array<UserBean?> {
            return arrayOfNulls(size)
        }
    }


}
