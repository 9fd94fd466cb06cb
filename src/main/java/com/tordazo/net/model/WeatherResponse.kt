/*
 * Standalone response with no msg or isSuccess; "data" holds one weather bean.
 */
package com.tordazo.net.model

import cn.garrero.android.net.json.JSONField
import com.tordazo.bean.WeatherBean

class WeatherResponse {
    @JSONField("data")
    var weatherList: WeatherBean? = null
}
