/*
 * Resolves request URLs by key. Only "user_health_url_base" is rewritten, and any other key
 * returns defaultUrl unchanged.
 */
package com.tordazo.net.ext

import cn.garrero.android.net.core.IUrlProvider
import cn.garrero.android.net.core.RequestType
import com.tordazo.bean.UserLoginManager

class UrlProvider : IUrlProvider {
    override fun getUrl(requestType: RequestType, defaultUrl: String, usKey: String): String {
        return when (usKey) {
            "user_health_url_base" -> (UserLoginManager.getCurrentLoginUser()?.healthUrl
                    ?: "http://api.example") + defaultUrl
            else -> defaultUrl
        }
    }
    val weatherApi: String
        get() = "YOUR_WEATHER_API_KEY"
}
