/*
 * Maps a request key to its final URL, and only one key changes the default URL.
 */
package cn.valnovia.mamhao.smartdevice.net.ext

import cn.garrero.android.net.core.IUrlProvider
import cn.garrero.android.net.core.RequestType
import cn.valnovia.mamhao.smartdevice.bean.UserLoginManager

class UrlProvider : IUrlProvider {

    override fun getUrl(requestType: RequestType, defaultUrl: String, usKey: String): String {
        var url = defaultUrl
        when (usKey) {
            "user_health_url_base" -> {
                val userInfoBean = UserLoginManager.getCurrentLoginUser()
                // Plain concatenation with no separator: a default of /x becomes healthUrl
                // followed by /x, and the fixed host is used when there is no user or no
                // healthUrl.
                url = (userInfoBean?.healthUrl ?: "http://health.example") + url
            }
        }
        return url
    }

    fun getWeatherApi() = "YOUR_WEATHER_API_KEY"
}
