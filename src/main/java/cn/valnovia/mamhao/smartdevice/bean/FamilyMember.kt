/*
 * Holds one family-list entry, filled from JSON through field annotations and passed between
 * Android components as a Parcelable. The parcel constructor reads the fields in exactly the order
 * writeToParcel writes them, so the two must always change together.
 */
package cn.valnovia.mamhao.smartdevice.bean

import android.os.Parcel
import android.os.Parcelable

import cn.garrero.android.net.json.JSONField

/**
 * 家属列表中的选项
 */
class FamilyMember(
    /**
     * 家属id
     */
    @field:JSONField("id")
    var id: Long = 0L
) : Parcelable {

    /**
     * 家属用户信息id
     */
    @JSONField("id")
    var fUserInfoId = ""

    /**
     * 家属名称
     */
    @JSONField("roleName")
    var roleName = ""

    /**
     * 家属状态
     */
    @JSONField("status")
    var status = ""

    /**
     * 创建时间
     */
    @JSONField("createTime")
    var createTime = ""

    /**
     * 家属类型
     */
    @JSONField("type")
    var type = ""

    /**
     * 性别
     */
    @JSONField("sex")
    var sex = ""

    /**
     * 生日
     */
    @JSONField("birthday")
    var birthday = ""

    /**
     * 年龄
     */
    @JSONField("age")
    var age = 0

    /**
     * 宝宝id
     */
    @JSONField("id")
    var babyId = ""

    /**
     * Reads id first through the primary constructor, then the other fields in write order; the !!
     * makes a null string in the parcel throw NullPointerException rather than be stored.
     */
    constructor(parcel: Parcel) : this(parcel.readLong()) {
        fUserInfoId = parcel.readString()!!
        roleName = parcel.readString()!!
        status = parcel.readString()!!
        createTime = parcel.readString()!!
        type = parcel.readString()!!
        sex = parcel.readString()!!
        birthday = parcel.readString()!!
        age = parcel.readInt()
        babyId = parcel.readString()!!
    }

    /**
     * This order defines the parcel layout: Long id, seven strings, Int age, then babyId; a new
     * field must go in at the same position here and in the parcel constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(fUserInfoId)
        parcel.writeString(roleName)
        parcel.writeString(status)
        parcel.writeString(createTime)
        parcel.writeString(type)
        parcel.writeString(sex)
        parcel.writeString(birthday)
        parcel.writeInt(age)
        parcel.writeString(babyId)
    }

    /**
     * Zero, because no file descriptors are written into the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so Android finds the static creator field that Parcelable unmarshalling
     * requires.
     */
    companion object CREATOR : Parcelable.Creator<FamilyMember> {
        override fun createFromParcel(parcel: Parcel): FamilyMember {
            return FamilyMember(parcel)
        }

        /**
         * Returns an all-null array of the requested size for the caller to fill.
         */
        override fun newArray(size: Int): Array<FamilyMember?> {
            return arrayOfNulls(size)
        }
    }

}
