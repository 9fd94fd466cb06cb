package cn.valnovia.mamhao.smartdevice.bean

import cn.garrero.android.net.json.JSONField

/**
 * 睡眠呼吸率
 */
class BreathRateBean {

    /**
     * 呼吸率
     */
    @JSONField("breathRate")
    var breathRate = ""

    /**
     * 记录对应年份
     */
    @JSONField("year")
    var year = ""

    /**
     * 记录对应月份
     */
    @JSONField("month")
    var month = ""

    /**
     * 记录对应日时间
     */
    @JSONField("day")
    var day = ""

    /**
     * 记录对应小时
     */
    @JSONField("hour")
    var hour = ""

    /**
     * 记录对应的分钟
     */
    @JSONField("minute")
    var minute = ""
}
