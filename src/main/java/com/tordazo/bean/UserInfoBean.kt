/*
 * Describes a logged-in account with profile fields and an optional family list, mapped by
 * JSONField; UserLoginManager saves and restores it as JSON.
 */
package com.tordazo.bean

import cn.garrero.android.net.json.JSONField

class UserInfoBean(
    @field:JSONField("id")
    var id: Long = 0
) {
    @JSONField("accountId")
    var accountId: String? = null

    @JSONField("nickName")
    var nickName: String? = null

    /**
     * 	头像
     */
    @JSONField("headImg")
    var headImg: String? = null

    /**
     * 	生日
     */
    @JSONField("birth")
    var birth: String? = null

    /**
     * 	性别
     */
    @JSONField("sex")
    var sex: String? = null

    /**
     * 	手机号码
     */
    @JSONField("mobile")
    var mobile: String? = null

    /**
     * 	健康详情
     */
    @JSONField("healthUrl")
    var healthUrl: String? = null

    /**
     * 	账号用户名
     */
    @JSONField("username")
    var username: String? = null

    /**
     * 	基本信息id
     */
    @JSONField("baseUserInfoId")
    var baseUserInfoId: String? = null

    /**
     * 	家庭成员列表
     */
    @JSONField("familyList")
    var familyList: MutableList<FamilyMember>? = null
}
