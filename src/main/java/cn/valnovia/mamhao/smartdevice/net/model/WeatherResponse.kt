/*
 * Reads the JSON "data" object into one WeatherBean and extends no general response class.
 */
package cn.valnovia.mamhao.smartdevice.net.model

import cn.garrero.android.net.json.JSONField
import cn.valnovia.mamhao.smartdevice.bean.WeatherBean

class WeatherResponse {
    @JSONField("data")
    var weatherList: WeatherBean? = null
}
