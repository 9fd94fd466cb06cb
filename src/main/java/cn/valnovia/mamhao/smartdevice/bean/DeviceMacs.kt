package cn.valnovia.mamhao.smartdevice.bean

/**
 * One device in the alias query: a list of these is turned into JSON with Gson and sent as the
 * "deviceMacs" form field, so the field names are the JSON keys.
 */
class DeviceMacs {

    /**
     * Bluetooth MAC address of the device; null when the device has none yet.
     */
    var deviceMac: String? = null

    /**
     * Device type code ("8" sleep mat, "9" urine-wet sensor, "" other).
     */
    var deviceType: String = ""
}
