/*
 * Endpoint constants for the app's own server and for weather services. The full URLs are built
 * from MAIN_URL. The /healthService and later paths are relative and need a base prepended by
 * callers; getHealthUrl always throws, so it cannot supply that base. TEST_URL is not used by any
 * other constant here.
 */
package com.tordazo.base;

public class UrlConstants {

    /**
     * As compile-time constants, this string and every URL concatenated from it are inlined into
     * callers, so changing it requires recompiling those callers.
     */
    public static final String MAIN_URL = "http://api.health-service.example";
    public static final String TEST_URL = "http://192.168.0.111:8080";
    //post方式
    //登陆
    public static final String LOGIN_URL = MAIN_URL + "/appService/login";//获取key

    public static final String GET_DEVICE_ALIAS_URL = MAIN_URL + "/appService/userDeviceAliasList";

    public static final String SETTING_DEVICE_ALIAS_URL = MAIN_URL + "/appService/setDeviceAlias";

    public static final String SLEEP_ONLINE_URL = MAIN_URL + "/appService/querySleepOnline";//睡眠数据列表

    public static final String UPLOAD_URINEWET_URL = MAIN_URL + "/healthService/uploadUrineWet";

    /**
     * Always throws a checked Exception with "not implement", so any caller must catch or declare
     * it.
     */
    public static final String getHealthUrl() throws Exception {
        throw new Exception("not implement");
    }

    /**
     * Each relative path starts with '/', so the base joined to it should not end with one.
     */
    public static final String POST_TEM_URL = "/healthService/uploadTemperature";//体温
    //血压，心率
    public static final String POST_SPHY_URL = "/healthService/uploadBloodPressure";//血压
    //血糖
    public static final String POST_BLOOD_GLUCOSE_URL = "/healthService/uploadBloodSugar";//血糖
    //血氧
    public static final String POST_OXYGEN_URL = "/healthService/uploadBloodOxygen";//血氧
    public static final String POST_BABY_VOICE_URL = "/healthService/uploadFhb";//胎儿版
    public static final String POST_WALK_STEP_URL = "/healthService/uploadWalkData";//走路步数等
    public static final String POST_SLEEP_URL = "/healthService/uploadSleepData";//睡眠相应信息

    //get方式
    public static final String LOOK_BREATH_RATE_URL = "/healthService/queryBreathRate";

    /**
     * These three constants share one path, so any difference between those queries is not carried
     * by the path.
     */
    public static final String LOOK_HISTORY_URL = "/healthService/queryHealthData";//查看其他record，不包含婴儿和我的页面
    //血氧婴儿卡
    public static final String OXYGEN_HISTORY_URL = "/healthService/queryHealthData";
    public static final String GET_WEIGHT_HEIGHt_HISTORY_URL = "/healthService/queryHealthData";//婴儿里面查询请求数据

    public static final String LOOK_SLEEP_DATA_URL = "/healthService/querySleepingData";
    public static final String LOOK_SLEEP_STATUS_URL = "/healthService/querySleepingStatus";
    //老人的睡眠概要信息
    public static final String LOOK_SLEEP_STATISTIC_URL = "/healthService/querySleepStatistic";
    //上传老人的真全天睡眠数据
    public static final String UPLOAD_SLEEP_DATA_URL = "/healthService/uploadSleepingData";
    //上传老人的睡眠状态，POST方式
    public static final String UPLOAD_SLEEP_STATUS_URL = "/healthService/uploadSleepingStatus";
    //上传老人的睡眠日志，POST方式
    public static final String UPLOAD_SLEEP_LOG_URL = "/healthService/uploadSleepingLog";

    //体重身高
    public static final String POST_WEIGHT_HEIGHT_URL = "/healthService/uploadGrowUpData";

    //健康设置list，get方式
    public static final String GET_LIGHT_TIMES_URL = "/healthService/getDayLightSleepTimes";
    //健康设置智能光感设置时间的POST方式
    public static final String SETTING_LIGHT_URL = "/healthService/setDayLightSleepTimes";


    /**
     * Absolute URLs independent of MAIN_URL: the first two share one plain-HTTP host, and the
     * third uses HTTPS on another host.
     */
    public static final String WEATHER_NOW_URL = "http://d1.weather.com.cn/dingzhi/";//获取地理位置Key(post)
    public static final String WEATHER_LIVE_URL = "http://d1.weather.com.cn/sk_2d/";//根据key天气情况(post)
    public static final String WEATHER_URL = "https://api.seniverse.com/v3";//返回地理位置（get）


}
