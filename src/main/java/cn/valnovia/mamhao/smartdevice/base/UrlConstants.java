/*
 * Holds the addresses the app's network calls use. The login, sleep-online, alias and urine-upload
 * entries are full URLs joined to MAIN_URL when the class loads. Most health-service entries are
 * bare paths with no host, so a caller must put a host in front of them. getHealthUrl supplies
 * such a host: it reads it from shared preferences on every call, so a changed preference takes
 * effect without a restart.
 */
package cn.valnovia.mamhao.smartdevice.base;

import com.project.mmhretail.chat.utils.SharedPreferencesUtils;

public class UrlConstants {

    /**
     * Base for the four constants below it; since all are compile-time constants, changing this
     * value changes each of them.
     */
    public static final String MAIN_URL = "https://api.health.example";

    public static final String LOGIN_URL = MAIN_URL + "/appService/login";

    public static final String SLEEP_ONLINE_URL = MAIN_URL + "/appService/querySleepOnline";

    public static final String GET_DEVICE_ALIAS_URL = MAIN_URL + "/appService/userDeviceAliasList";

    public static final String SETTING_DEVICE_ALIAS_URL = MAIN_URL + "/appService/setDeviceAlias";

    //上传小便
    public static final String UPLOAD_URINEWET_URL = MAIN_URL + "/healthService/uploadUrineWet";

    /**
     * Reads the "healthUrl" preference with an empty default and casts the result; a stored value
     * that is not a String makes the cast throw ClassCastException.
     */
    public final static String getHealthUrl() {
        return (String) SharedPreferencesUtils.getParam("healthUrl", "");
    }

    /**
     * Read on each call, so it follows the healthUrl that the latest login stored.
     */
    public static String getHealthDataUrl() {
        // The address is built fresh on each call, so an empty preference yields only the bare
        // path.
        return getHealthUrl() + "/healthService/queryHealthData";
    }

    //手环体温血压血氧步数上传
    public static final String POST_TEM_URL = "/healthService/uploadTemperature";//健康服务里面

    public static final String POST_SPHY_URL = "/healthService/uploadBloodPressure";//健康服务里面

    public static final String POST_OXYGEN_URL = "/healthService/uploadBloodOxygen";//健康服务里面

    public static final String POST_WALK_STEP_URL = "/healthService/uploadWalkData";

    public static final String POST_BLOOD_GLUCOSE_URL = "/healthService/uploadBloodSugar";

    public static final String POST_BABY_VOICE_URL = "/healthService/uploadFhb";//健康服务里面的胎心


    //健康服务里面
    public static final String LOOK_HISTORY_URL = "/healthService/queryHealthData";

    //查看我的等。//健康服务里面
    public static final String OXYGEN_HISTORY_URL = "/healthService/queryHealthData";

    /**
     * Bare path, like the upload paths above, and needs a host put in front of it.
     */
    public static final String LOOK_BREATH_RATE_URL = "/healthService/queryBreathRate";

    //查看我的等。#健康服务里边的
    public static final String GET_WEIGHT_HEIGHt_HISTORY_URL = "/healthService/queryHealthData";

    //健康服务里面的
    public static final String POST_WEIGHT_HEIGHT_URL = "/healthService/uploadGrowUpData";


    /**
     * Complete address with its own host and port, unlike the bare paths around it.
     */
    public static final String TEST_URL = "http://192.168.0.111:8080";


    //上传睡眠数据到健康服务器里面
    public static final String POST_SLEEP_URL = "/healthService/uploadSleepData";


    //健康服务里面

    public static final String GET_LIGHT_TIMES_URL = "/healthService/getDayLightSleepTimes";

    //健康服务里面

    public static final String SETTING_LIGHT_URL = "/healthService/setDayLightSleepTimes";

    //天气

    public static final String WEATHER_URL = "https://api.seniverse.com/v3";

    //睡眠信息统计
    public static final String LOOK_SLEEP_STATISTIC_URL = "/healthService/querySleepStatistic";

    //睡眠状况
    public static final String LOOK_SLEEP_STATUS_URL = "/healthService/querySleepingStatus";

    //睡眠分钟数据
    public static final String LOOK_SLEEP_DATA_URL = "/healthService/querySleepingData";

    //健康服务器里面
    public static final String UPLOAD_SLEEP_DATA_URL = "/healthService/uploadSleepingData";

    //睡眠日志日志
    public static final String UPLOAD_SLEEP_LOG_URL = "/healthService/uploadSleepingLog";

    //睡眠状态
    public static final String UPLOAD_SLEEP_STATUS_URL = "/healthService/uploadSleepingStatus";

    /**
     * Ends in a slash, so a caller appends the rest of the address directly.
     */
    public static final String WEATHER_LIVE_URL = "http://d1.weather.com.cn/sk_2d/";


    /**
     * Also ends in a slash, so a caller appends the remainder without adding a separator.
     */
    public static final String WEATHER_NOW_URL = "http://d1.weather.com.cn/dingzhi/";
}
