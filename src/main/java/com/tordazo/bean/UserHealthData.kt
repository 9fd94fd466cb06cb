/*
 * Holds one health record for a user: pulse, blood pressure, temperature, blood sugar and record
 * metadata, each mapped to a JSON key by JSONField. Numeric vitals are Int or Float and start at
 * zero; blood sugar, result and times are strings that start empty.
 */
package com.tordazo.bean

import cn.garrero.android.net.json.JSONField

/**
 * shirk holds the systolic value and diastole the diastolic one. A zero in either can also mean
 * the key never arrived, since zero is the default.
 */
class UserHealthData {
    /**
     * 	心跳
     */
    @JSONField("pulse")
    var pulse: Int = 0

    /**
     * 	收缩压
     */
    @JSONField("shirk")
    var shirk: Float = 0f

    /**
     * 	记录时间
     */
    @JSONField("recordTime")
    var recordTime: String = ""

    /**
     * 	舒张压
     */
    @JSONField("diastole")
    var diastole: Float = 0f

    /**
     * 	id
     */
    @JSONField("id")
    var id: Long = 0

    /**
     * 	体温
     */
    @JSONField("temperature")
    var temperature: Float = 0f

    /**
     * 	fFamilyId
     */
    @JSONField("fFamilyId")
    var fFamilyId: Int = 0

    /**
     * 	fAccountId
     */
    @JSONField("fAccountId")
    var fAccountId: Int = 0

    /**
     * 	本人
     */
    @JSONField("roleName")
    var roleName: String = ""

    /**
     * 	result
     */
    @JSONField("result")
    var result: String = ""

    /**
     * 	记录时间
     */
    @JSONField("createTime")
    var createTime: String = ""

    /**
     * 	血糖
     */
    @JSONField("bloodSugar")
    var bloodSugar: String = ""

    /**
     * 	血糖时间类型
     */
    @JSONField("timeType")
    var timeType: String = ""

    /**
     * 	dataUrl
     */
    @JSONField("dataUrl")
    var dataUrl: String = ""

    /**
     * 	测试次数
     */
    @JSONField("times")
    var times: String = ""

    /**
     * 	fUserId
     */
    @JSONField("fUserId")
    var fUserId: Int = 0
}
