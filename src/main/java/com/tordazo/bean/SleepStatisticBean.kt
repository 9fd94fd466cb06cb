/*
 * Carries a sleep summary whose fields map to JSON keys by JSONField. Every field is a String that
 * starts out empty, so callers must parse hours, minutes and counts themselves.
 */
package com.tordazo.bean

import cn.garrero.android.net.json.JSONField

/**
 * A new instance has every field empty rather than null.
 */
class SleepStatisticBean {
    /**
     * 	睡眠时间(小时)
     */
    @JSONField("sleepTimeHour")
    var sleepTimeHour: String=""

    /**
     * 	睡眠时间(分钟)
     */
    @JSONField("sleepTimeMin")
    var sleepTimeMin: String=""

    /**
     * 	清醒次数
     */
    @JSONField("awakeTimes")
    var awakeTimes: String=""

    /**
     * 	浅睡次数（包含多次）
     */
    @JSONField("lightSleepTimes")
    var lightSleepTimes: String=""

    /**
     * 	入睡时间
     */
    @JSONField("firstSleepTime")
    var firstSleepTime: String=""

    /**
     * 	呼吸平均值
     */
    @JSONField("breathRate")
    var breathRate: String=""

    /**
     * 	异常次数
     */
    @JSONField("exceptionTimes")
    var exceptionTimes: String=""

    /**
     * 	老人清醒
     */
    @JSONField("sleepLaw")
    var sleepLaw: String=""
}
