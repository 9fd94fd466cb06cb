/*
 * Holds one height and weight measurement, each field bound to a JSON key by JSONField; dataTime
 * reads the key dateTime.
 */
package cn.valnovia.mamhao.smartdevice.bean

import cn.garrero.android.net.json.JSONField

class WeightHeightData {
    /**
     * 	身高
     */
    @JSONField("height")
     var height: Float = 0f

    /**
     * 	体重
     */
    @JSONField("weight")
     var weight: Float = 0f

    /**
     * 	测试时间
     */
    @JSONField("dateTime")
    var dataTime: String = ""

    /**
     * 	bmi
     */
    @JSONField("testResult")
    var testResult: String =""
}
