/*
 * Describes a user parsed from JSON. The id comes through the constructor and defaults to 0. Every
 * other field is nullable and stays null until it is parsed or assigned.
 */
package cn.valnovia.mamhao.smartdevice.bean

import cn.garrero.android.net.json.JSONField

class UserInfoBean(@field:JSONField("id")
                   var id: Long = 0) {

    @JSONField("mobile")
    var mobile: String? = null
    @JSONField("healthUrl")
    var healthUrl: String? = null
    @JSONField("username")
    var username: String? = null
    @JSONField("birth")
    var birth: String? = null
    @JSONField("sex")
    var sex: String? = null
    @JSONField("headImg")
    var headImg: String? = null
    @JSONField("accountId")
    var accountId: String? = null
    @JSONField("nickName")
    var nickName: String? = null
    @JSONField("baseUserInfoId")
    var baseUserInfoId: String? = null
    /**
     * The list is mutable and may be null, so callers must check for null before reading it or
     * adding to it.
     */
    @JSONField("familyList")
    var familyList: MutableList<FamilyMember>? = null

}
