package cn.valnovia.mamhao.smartdevice.bean

import cn.garrero.android.net.json.JSONField

/**
 * 设备别名
 */
class DeviceAliasBean {

    /**
     * 设备实体信息mac
     */
    @JSONField("deviceMac")
    var deviceMac = ""
    /**
     * 设备型号
     */
    @JSONField("deviceType")
    var deviceType = ""
    /**
     * 是否有别名
     */
    @JSONField("haveAlias")
    var haveAlias = ""

    /**
     * 设备别名
     */
    @JSONField("deviceAlias")
    var deviceAlias = ""
}
