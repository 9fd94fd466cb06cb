package cn.valnovia.mamhao.smartdevice.bean

import cn.garrero.android.net.json.JSONField

/**
 * 睡眠带位置状态
 */
class SleepMatsBean {

    /**
     * id
     */
    @JSONField("id")
    var id = ""

    /**
     * 在离床状态
     */
    @JSONField("status")
    var stateType = ""

    /**
     * 记录时间
     */
    @JSONField("recordTime")
    var recordTime = ""

    /**
     * 状态时间
     */
    var stateTime = 0L

}
