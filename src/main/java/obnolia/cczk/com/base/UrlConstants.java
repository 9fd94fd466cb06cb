/*
 * String constants for the app's server and weather endpoints. The account endpoints and
 * UPLOAD_URINEWET_URL are full addresses built from MAIN_URL. The healthService entries before the
 * urine-wet one are bare paths, so a caller must put a base address in front of them before making
 * a request.
 */
package obnolia.cczk.com.base;

public class UrlConstants {
    /**
     * Changing this moves every constant built from it: login, both alias endpoints, online sleep
     * and urine-wet upload.
     */
    public static final String MAIN_URL = "http://health-api.example";
    /**
     * No constant in this class is built from it; using it would mean changing the concatenations
     * that use MAIN_URL.
     */
    public static final String TEST_URL = "http://192.168.0.111:8080";

    /**//***********************请求注册地址*******************//**/
    public static final String LOGIN_URL = MAIN_URL + "/appService/login";   // 账号登录
    public static final String GET_DEVICE_ALIAS_URL = MAIN_URL + "/appService/userDeviceAliasList";   // 获取设备别名列表
    public static final String SETTING_DEVICE_ALIAS_URL = MAIN_URL + "/appService/setDeviceAlias";   // 设置设备别名
    public static final String SLEEP_ONLINE_URL = MAIN_URL + "/appService/querySleepOnline";   // 获取睡眠


    public static final String getHealthUrl() throws Exception{
        throw new Exception("not implement");
    }

    // 血氧
    public static final String POST_OXYGEN_URL = "/healthService/uploadBloodOxygen";   // 上传血氧
    /**
     * Same path as LOOK_HISTORY_URL and GET_WEIGHT_HEIGHt_HISTORY_URL, so the path alone does not
     * tell these history queries apart.
     */
    public static final String OXYGEN_HISTORY_URL = "/healthService/queryHealthData";   // 血氧历史记录
    // 血压
    public static final String POST_SPHY_URL = "/healthService/uploadBloodPressure";  // 上传血压
    public static final String GET_LIGHT_TIMES_URL = "/healthService/getDayLightSleepTimes";   // 获取白天卧床时间
    public static final String SETTING_LIGHT_URL = "/healthService/setDayLightSleepTimes";   // 设置白天卧床时间
    public static final String LOOK_HISTORY_URL = "/healthService/queryHealthData";   // 查询指定用户的某项检测的历史记录，如血压、血氧、血糖等
    // 血糖
    public static final String POST_BLOOD_GLUCOSE_URL = "/healthService/uploadBloodSugar";   // 上传血糖
    // 体温
    public static final String POST_TEM_URL = "/healthService/uploadTemperature";   // 上传体温
    // 睡眠
    public static final String POST_SLEEP_URL = "/healthService/uploadSleepData";   // 上传睡眠数据
    /**
     * querySleepingData and uploadSleepingData are different paths from uploadSleepData in
     * POST_SLEEP_URL, so the similar names are not interchangeable.
     */
    public static final String LOOK_SLEEP_DATA_URL = "/healthService/querySleepingData";   // 查询睡眠历史记录
    public static final String UPLOAD_SLEEP_DATA_URL = "/healthService/uploadSleepingData";   // 上传睡眠数据
    public static final String UPLOAD_SLEEP_LOG_URL = "/healthService/uploadSleepingLog";   // 上传清醒,浅睡,深睡数据
    public static final String UPLOAD_SLEEP_STATUS_URL = "/healthService/uploadSleepingStatus";   // 上传体动数据
    public static final String LOOK_SLEEP_STATUS_URL = "/healthService/querySleepingStatus";   // 获取体动数据
    public static final String LOOK_BREATH_RATE_URL = "/healthService/queryBreathRate";   // 获取呼吸率数据
    public static final String LOOK_SLEEP_STATISTIC_URL = "/healthService/querySleepStatistic";   // 获取睡眠统计数据
    // 胎心
    public static final String POST_BABY_VOICE_URL = "/healthService/uploadFhb";   // 上传胎心音
    // 身高体重
    public static final String POST_WEIGHT_HEIGHT_URL = "/healthService/uploadGrowUpData";   // 上传身高体重
    public static final String GET_WEIGHT_HEIGHt_HISTORY_URL = "/healthService/queryHealthData";   // 身高体重历史记录
    // 运动
    public static final String POST_WALK_STEP_URL = "/healthService/uploadWalkData";   // 上传行走数据
    // 小便湿
    public static final String UPLOAD_URINEWET_URL = MAIN_URL + "/healthService/uploadUrineWet";   // 上传小便湿


    /*******************天气*****************/
    public static final String WEATHER_URL = "https://api.seniverse.com/v3";
    /**
     * Like WEATHER_URL, these weather addresses are complete and do not use MAIN_URL; the trailing
     * slash expects a further path segment appended.
     */
    public static final String WEATHER_LIVE_URL = "http://d1.weather.com.cn/sk_2d/";
    public static final String WEATHER_NOW_URL = "http://d1.weather.com.cn/dingzhi/";

}
