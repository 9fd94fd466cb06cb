package cn.valnovia.mamhao.smartdevice.bean

import cn.garrero.android.net.json.JSONField

/**
 * 夜灯设置信息
 */
class LightInfoBean {

    /**
     * 仅开启start
     */
    @JSONField("startHour")
    var startHour = ""

    /**
     * 仅开启end
     */
    @JSONField("endHour")
    var endHour = ""

    /**
     * 仅开启start
     */
    @JSONField("startMinute")
    var startMinute = ""

    /**
     * 仅开启end
     */
    @JSONField("endMinute")
    var endMinute = ""

}
