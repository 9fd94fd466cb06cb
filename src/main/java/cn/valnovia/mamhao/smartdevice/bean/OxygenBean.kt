package cn.valnovia.mamhao.smartdevice.bean

import cn.garrero.android.net.json.JSONField

/**
 * 血氧分布
 */
class OxygenBean {

    /**
     * 血氧含量
     */
    @JSONField("bloodOxygen")
    var bloodOxygen = 0

    /**
     * 心率
     */
    @JSONField("heartRate")
    var heartRate = 0

    /**
     * 存储时间
     */
    @JSONField("recordTime")
    var recordTime = ""

    /**
     * 报警信息
     */
    @JSONField("result")
    var result = ""
}
