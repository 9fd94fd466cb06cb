package com.synono.smartlifeapp.base;

import com.project.mmhretail.chat.utils.SharedPreferencesUtils;

/**
 * Addresses of the health service the app's health-record screen queries. The host is the
 * healthUrl that login stored, read when this class is first used.
 */
public class UrlContants {

    public static final String HEALTH_URL = SharedPreferencesUtils.getParam("healthUrl", "") + "/healthService/queryHealthData";
}
