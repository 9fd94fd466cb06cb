package com.synono.smartlifeapp.base;

import com.project.mmhretail.chat.utils.SharedPreferencesUtils;

/**
 * Addresses of the health service the app's health-record screen queries. The host is the
 * healthUrl that login stored, read on each call.
 */
public class UrlContants {

    public static String getHealthDataUrl() {
        return SharedPreferencesUtils.getParam("healthUrl", "") + "/healthService/queryHealthData";
    }
}
