/*
 * Declares the health-service HTTP contract as an annotated Kotlin interface that extends
 * INetService and has no method bodies. Each method is a synchronous POST: its arguments become
 * form fields named by @Param, and its JSON reply is deserialized into the declared return type.
 * Every method also carries @Signature. Query methods return their own response beans, while every
 * send, post and set method returns GeneralResponse. Twenty endpoints give only a path plus the
 * KEY_USER_HEALTH_URL_BASE key from the companion object, and the other five give a full URL:
 * login, both device-alias calls, the online sleep query and the urine-wet upload.
 */
package cn.valnovia.mamhao.smartdevice.net

import cn.garrero.android.net.INetService
import cn.garrero.android.net.annotations.Param
import cn.garrero.android.net.annotations.Request
import cn.garrero.android.net.annotations.RequestUrl
import cn.garrero.android.net.annotations.ResponseBody
import cn.garrero.android.net.core.RequestType
import cn.garrero.android.net.core.Serialize
import cn.valnovia.mamhao.smartdevice.bean.SleepDataBean
import cn.valnovia.mamhao.smartdevice.bean.SleepOnlineBean
import cn.valnovia.mamhao.smartdevice.bean.SleepStatisticBean
import cn.valnovia.mamhao.smartdevice.net.ext.Signature
import cn.valnovia.mamhao.smartdevice.net.model.BreathRateResponse
import cn.valnovia.mamhao.smartdevice.net.model.DeviceAliasResponse
import com.project.synono.chat.net.model.GeneralResponse
import cn.valnovia.mamhao.smartdevice.net.model.LightDataResponse
import cn.valnovia.mamhao.smartdevice.net.model.OxygenDataResponse
import cn.valnovia.mamhao.smartdevice.net.model.SleepStatusResponse
import cn.valnovia.mamhao.smartdevice.net.model.UserHealthDataResponse
import cn.valnovia.mamhao.smartdevice.net.model.UserInfoResponse
import cn.valnovia.mamhao.smartdevice.net.model.UserWeightHeightResponse

interface NetApi : INetService {


    /**
     * 登录
     */
    @Request(sync = true, value = RequestType.POST)
    @RequestUrl("https://api.health.example/appService/login")
    @ResponseBody(serialize = Serialize.Json)
    @Signature
    fun login(
        @Param(post = true, value = "openid") openid: String,
        @Param(post = true, value = "nickname") nickname: String? = "",
        @Param(post = true, value = "headimg") headimg: String? = "",
        @Param(post = true, value = "phoneNum") phoneNum: String? = "",
        @Param(post = true, value = "babyInfo") babyInfo: String? = "",
        @Param(post = true, value = "logintype") logintype: String = "4"
    ): UserInfoResponse


    /**
     * 获取所有设备列表以及别名
     */
    @Request(sync = true, value = RequestType.POST)
    @RequestUrl("https://api.health.example/appService/userDeviceAliasList")
    @ResponseBody(serialize = Serialize.Json)
    @Signature
    fun getDeviceAlias(
        @Param(post = true, value = "accountId") accountId: String = "",
        @Param(post = true, value = "deviceMacs") deviceMacs: String = ""
    ): DeviceAliasResponse

    /**
     *发送设备名称
     */
    @Request(sync = true, value = RequestType.POST)
    @RequestUrl("https://api.health.example/appService/setDeviceAlias")
    @ResponseBody(serialize = Serialize.Json)
    @Signature
    fun setDeviceAlias(
        @Param(post = true, value = "accountId") accountId: String = "",
        @Param(post = true, value = "deviceMac") deviceMac: String = "",
        @Param(post = true, value = "alias") alias: String? = "",
        @Param(post = true, value = "deviceType") deviceType: String = ""
    ): GeneralResponse


    /**
     * 获取睡眠分析数据
     */
    @Request(sync = true, value = RequestType.POST)
    @RequestUrl(key = KEY_USER_HEALTH_URL_BASE, value = "/healthService/querySleepStatistic")
    @ResponseBody(serialize = Serialize.Json)
    @Signature
    fun getSleepStatistic(
        @Param(post = true, value = "year") year: String,
        @Param(post = true, value = "month") month: String,
        @Param(post = true, value = "day") day: String,
        @Param(post = true, value = "userAccountId") accountId: String,
        @Param(post = true, value = "baseUserFamilyId") baseUserFamilyId: String
    ): SleepStatisticBean

    /**
     * 获取分期睡眠数据
     */
    @Request(sync = true, value = RequestType.POST)
    @RequestUrl(key = KEY_USER_HEALTH_URL_BASE, value = "/healthService/querySleepingData")
    @ResponseBody(serialize = Serialize.Json)
    @Signature
    fun getSleepData(
        @Param(post = true, value = "year") year: String,
        @Param(post = true, value = "month") month: String,
        @Param(post = true, value = "day") day: String,
        @Param(post = true, value = "userAccountId") accountId: String,
        @Param(post = true, value = "baseUserFamilyId") baseUserFamilyId: String
    ): SleepDataBean

    /**
     * 发送睡眠原始数据
     */
    @Request(sync = true, value = RequestType.POST)
    @RequestUrl(key = KEY_USER_HEALTH_URL_BASE, value = "/healthService/uploadSleepingLog")
    @ResponseBody(serialize = Serialize.Json)
    @Signature
    fun sendSleepLog(
        @Param(post = true, value = "year") year: String,
        @Param(post = true, value = "month") month: String,
        @Param(post = true, value = "day") day: String,
        @Param(post = true, value = "hour") hour: String,
        @Param(post = true, value = "minute") minute: String,
        @Param(post = true, value = "breathrate") breathrate: String,
        @Param(post = true, value = "status") status: String,
        @Param(post = true, value = "calbritaion") calbritaion: String,
        @Param(post = true, value = "pga") pga: String,
        @Param(post = true, value = "bigMovementDuration") bigMovementDuration: String,
        @Param(post = true, value = "bigMovementCount") bigMovementCount: String,
        @Param(post = true, value = "smallMovementDuration") smallMovementDuration: String,
        @Param(post = true, value = "smallMovementCount") smallMovementCount: String,
        @Param(post = true, value = "apneaDuration") apneaDuration: String,
        @Param(post = true, value = "apneaCount") apneaCount: String,
        @Param(post = true, value = "noBreathDuration") noBreathDuration: String,
        @Param(post = true, value = "noBreathCount") noBreathCount: String,
        @Param(post = true, value = "accountId") accountId: String,
        @Param(post = true, value = "baseUserInfoId") baseUserId: String,
        @Param(post = true, value = "baseUserFamilyId") baseUserFamilyId: String,
        @Param(post = true, value = "roleName") roleName: String


    ): GeneralResponse

    /**
     * 发送睡眠分期数据
     */
    @Request(sync = true, value = RequestType.POST)
    @RequestUrl(key = KEY_USER_HEALTH_URL_BASE, value = "/healthService/uploadSleepingData")
    @ResponseBody(serialize = Serialize.Json)
    @Signature
    fun sendSleepData(
        @Param(post = true, value = "year") year: String,
        @Param(post = true, value = "month") month: String,
        @Param(post = true, value = "day") day: String,
        @Param(post = true, value = "sleep") sleep: String,
        @Param(post = true, value = "quality") quality: String,
        @Param(post = true, value = "accountId") accountId: String,
        @Param(post = true, value = "baseUserInfoId") baseUserId: String,
        @Param(post = true, value = "baseUserFamilyId") baseUserFamilyId: String,
        @Param(post = true, value = "roleName") roleName: String


    ): GeneralResponse

    /**
     * 用户在线睡眠分析
     */
    @Request(sync = true, value = RequestType.POST)
    @RequestUrl("https://api.health.example/appService/querySleepOnline")
    @ResponseBody(serialize = Serialize.Json)
    @Signature
    fun getSleepOnline(
        @Param(post = true, value = "accountId") accountId: String
    ): SleepOnlineBean

    /**
     * 获取体重身高历史
     */
    @Request(sync = true, value = RequestType.POST)
    @RequestUrl(key = KEY_USER_HEALTH_URL_BASE, value = "/healthService/queryHealthData")
    @ResponseBody(serialize = Serialize.Json)
    @Signature
    fun getUserWeightHistory(
        @Param(post = true, value = "year") year: String = "",
        @Param(post = true, value = "month") month: String = "",
        @Param(post = true, value = "userAccountId") accountId: String,
        @Param(post = true, value = "baseUserFamilyId") baseUserFamilyId: String,
        @Param(post = true, value = "page") page: Long = 1L,
        @Param(post = true, value = "rows") pageSize: Long = 20L,
        @Param(post = true, value = "type") type: String = "7",
        @Param(post = true, value = "timeOrder") order: String = "1"
    ): UserWeightHeightResponse

    /**
     * 获取血氧历史
     */
    @Request(sync = true, value = RequestType.POST)
    @RequestUrl(key = KEY_USER_HEALTH_URL_BASE, value = "/healthService/queryHealthData")
    @ResponseBody(serialize = Serialize.Json)
    @Signature
    fun getUserOxygenHistory(
        @Param(post = true, value = "year") year: String = "",
        @Param(post = true, value = "month") month: String = "",
        @Param(post = true, value = "userAccountId") accountId: String,
        @Param(post = true, value = "baseUserFamilyId") baseUserFamilyId: String,
        @Param(post = true, value = "page") page: Long = 1L,
        @Param(post = true, value = "rows") rows: Long = 100L,
        @Param(post = true, value = "type") type: String = "8",
        @Param(post = true, value = "timeOrder") order: String = "1"
    ): OxygenDataResponse

    /**
     * 按类型获取健康数据历史
     */
    @Request(sync = true, value = RequestType.POST)
    @RequestUrl(key = KEY_USER_HEALTH_URL_BASE, value = "/healthService/queryHealthData")
    @ResponseBody(serialize = Serialize.Json)
    @Signature
    fun getUserHealthData(
        @Param(post = true, value = "type") type: String? = "1",
        @Param(post = true, value = "year") year: String? = "",
        @Param(post = true, value = "month") month: String? = "",
        @Param(post = true, value = "userAccountId") accountId: String,
        @Param(post = true, value = "baseUserInfoId") baseUserInfoId: String,
        @Param(post = true, value = "baseUserFamilyId") babyId: String,
        @Param(post = true, value = "page") page: Long = 1L,
        @Param(post = true, value = "rows") rows: Long = 3L

    ): UserHealthDataResponse


    /**
     * 获取详细睡眠状态
     */
    @Request(sync = true, value = RequestType.POST)
    @RequestUrl(key = KEY_USER_HEALTH_URL_BASE, value = "/healthService/querySleepingStatus")
    @ResponseBody(serialize = Serialize.Json)
    @Signature
    fun getSleepStatusList(
        @Param(post = true, value = "page") page: String,
        @Param(post = true, value = "rows") rows: String,
        @Param(post = true, value = "timeOrder") timeOrder: String? = "1",
        @Param(post = true, value = "userAccountId") accountId: String,

        @Param(post = true, value = "baseUserFamilyId") baseUserFamilyId: String

    ): SleepStatusResponse

    /**
     * 发送实时睡眠状态
     */
    @Request(sync = true, value = RequestType.POST)
    @RequestUrl(key = KEY_USER_HEALTH_URL_BASE, value = "/healthService/uploadSleepingStatus")
    @ResponseBody(serialize = Serialize.Json)
    @Signature
    fun sendSleepStatus(
        @Param(post = true, value = "recordTime") recordTime: String,
        @Param(post = true, value = "status") status: String,
        @Param(post = true, value = "accountId") accountId: String,
        @Param(post = true, value = "baseUserInfoId") baseUserId: String,
        @Param(post = true, value = "baseUserFamilyId") baseUserFamilyId: String,
        @Param(post = true, value = "roleName") roleName: String


    ): GeneralResponse

    /**
     * 获取呼吸心率数据
     */
    @Request(sync = true, value = RequestType.POST)
    @RequestUrl(key = KEY_USER_HEALTH_URL_BASE, value = "/healthService/queryBreathRate")
    @ResponseBody(serialize = Serialize.Json)
    @Signature
    fun getBreathRate(
        @Param(post = true, value = "year") year: String,
        @Param(post = true, value = "month") month: String,
        @Param(post = true, value = "day") day: String,
        @Param(post = true, value = "userAccountId") accountId: String,
        @Param(post = true, value = "baseUserFamilyId") baseUserFamilyId: String
    ): BreathRateResponse


    /**
     * 发送运动消耗卡路里数据
     */
    @Request(sync = true, value = RequestType.POST)
    @RequestUrl(key = KEY_USER_HEALTH_URL_BASE, value = "/healthService/uploadWalkData")
    @ResponseBody(serialize = Serialize.Json)
    @Signature
    fun postWalkStepData(
        @Param(post = true, value = "walkSteps") walkSteps: String,
        @Param(post = true, value = "walkDuration") walkDuration: String,
        @Param(post = true, value = "walkDistances") walkDistances: String,
        @Param(post = true, value = "walkCalories") walkCalories: String,
        @Param(post = true, value = "dateTime") dateTime: String,
        @Param(post = true, value = "accountId") accountId: String,
        @Param(post = true, value = "baseUserInfoId") baseUserId: String,
        @Param(post = true, value = "baseUserFamilyId") baseUserFamilyId: String,
        @Param(post = true, value = "roleName") roleName: String

    ): GeneralResponse


    /**
     * 发送手环睡眠数据 (field names as the health list returns them for sleep records)
     */
    @Request(sync = true, value = RequestType.POST)
    @RequestUrl(key = KEY_USER_HEALTH_URL_BASE, value = "/healthService/uploadSleepData")
    @ResponseBody(serialize = Serialize.Json)
    @Signature
    fun postSleepData(
        @Param(post = true, value = "allDaySleep") allDaySleep: String,
        @Param(post = true, value = "allDayDeepSleep") allDayDeepSleep: String,
        @Param(post = true, value = "allDayLightSleep") allDayLightSleep: String,
        @Param(post = true, value = "fallAsleepTime") fallAsleepTime: String,
        @Param(post = true, value = "wakeTime") wakeTime: String,
        @Param(post = true, value = "wakeLength") wakeLength: String,
        @Param(post = true, value = "dateTime") dateTime: String,
        @Param(post = true, value = "accountId") accountId: String,
        @Param(post = true, value = "baseUserInfoId") baseUserId: String,
        @Param(post = true, value = "baseUserFamilyId") baseUserFamilyId: String,
        @Param(post = true, value = "roleName") roleName: String
    ): GeneralResponse

    /**
     * 发送体温数据
     */
    @Request(sync = true, value = RequestType.POST)
    @RequestUrl(key = KEY_USER_HEALTH_URL_BASE, value = "/healthService/uploadTemperature")
    @ResponseBody(serialize = Serialize.Json)
    @Signature
    fun sendUserTemperData(
        @Param(post = true, value = "temperature") temperData: Float,
        @Param(post = true, value = "recordTime") currentTime: String,
        @Param(post = true, value = "testTesult") temperState: String,
        @Param(post = true, value = "accountId") accountId: String,
        @Param(post = true, value = "baseUserInfoId") baseUserInfoId: String,
        @Param(post = true, value = "baseUserFamilyId") babyId: String,
        @Param(post = true, value = "roleName") roleName: String

    ): GeneralResponse


    /**
     * 发送身高体重数据
     */
    @Request(sync = true, value = RequestType.POST)
    @RequestUrl(key = KEY_USER_HEALTH_URL_BASE, value = "/healthService/uploadGrowUpData")
    @ResponseBody(serialize = Serialize.Json)
    @Signature
    fun sendUserWeightAndHeight(
        @Param(post = true, value = "weight") weight: Float,
        @Param(post = true, value = "height") height: Float,
        @Param(post = true, value = "dateTime") dateTime: String,
        @Param(post = true, value = "accountId") accountId: String,
        @Param(post = true, value = "baseUserInfoId") baseUserId: String,
        @Param(post = true, value = "baseUserFamilyId") baseUserFamilyId: String,
        @Param(post = true, value = "roleName") roleName: String

    ): GeneralResponse

    /**
     * 发送白天时长数据
     */
    @Request(sync = true, value = RequestType.POST)
    @RequestUrl(key = KEY_USER_HEALTH_URL_BASE, value = "/healthService/setDayLightSleepTimes")
    @ResponseBody(serialize = Serialize.Json)
    @Signature
    fun setDayLinght(
        @Param(post = true, value = "startHour") startHour: String,
        @Param(post = true, value = "startMinute") startMinute: String,
        @Param(post = true, value = "accountId") accountId: String,
        @Param(post = true, value = "endHour") endHour: String,
        @Param(post = true, value = "endMinute") endMinute: String
    ): GeneralResponse

    /**
     * 获取白天时长数据
     */
    @Request(sync = true, value = RequestType.POST)
    @RequestUrl(key = KEY_USER_HEALTH_URL_BASE, value = "/healthService/getDayLightSleepTimes")
    @ResponseBody(serialize = Serialize.Json)
    @Signature
    fun getDayLinght(
        @Param(post = true, value = "accountId") accountId: String
    ): LightDataResponse


    /**
     * 发送血糖数据数据
     */
    @Request(sync = true, value = RequestType.POST)
    @RequestUrl(key = KEY_USER_HEALTH_URL_BASE, value = "/healthService/uploadBloodSugar")
    @ResponseBody(serialize = Serialize.Json)
    @Signature
    fun sendGlucoseData(
        @Param(post = true, value = "bloodSugar") bloodSugar: String,
        @Param(post = true, value = "recordTime") recordTime: String,
        @Param(post = true, value = "timeType") timeType: String,
        @Param(post = true, value = "testTesult") testResult: String,
        @Param(post = true, value = "accountId") accountId: String,
        @Param(post = true, value = "baseUserInfoId") baseUserId: String,
        @Param(post = true, value = "baseUserFamilyId") baseUserFamilyId: String,
        @Param(post = true, value = "roleName") roleName: String


    ): GeneralResponse

    /**
     * 发送血压数据数据
     */
    @Request(sync = true, value = RequestType.POST)
    @RequestUrl(key = KEY_USER_HEALTH_URL_BASE, value = "/healthService/uploadBloodPressure")
    @ResponseBody(serialize = Serialize.Json)
    @Signature
    fun sendSphyData(
        @Param(post = true, value = "shirk") shirk: String,
        @Param(post = true, value = "diastole") diastole: String,
        @Param(post = true, value = "pulse") pulse: String,
        @Param(post = true, value = "recordTime") recordTime: String,
        @Param(post = true, value = "testTesult") testResult: String,
        @Param(post = true, value = "accountId") accountId: String,
        @Param(post = true, value = "baseUserInfoId") baseUserId: String,
        @Param(post = true, value = "baseUserFamilyId") baseUserFamilyId: String,
        @Param(post = true, value = "roleName") roleName: String


    ): GeneralResponse

    /**
     * 发送血氧数据数据
     */
    @Request(sync = true, value = RequestType.POST)
    @RequestUrl(key = KEY_USER_HEALTH_URL_BASE, value = "/healthService/uploadBloodOxygen")
    @ResponseBody(serialize = Serialize.Json)
    @Signature
    fun postOxygenData(
        @Param(post = true, value = "bloodOxygen") bloodOxygen: String,
        @Param(post = true, value = "heartRate") heartRate: String,
        @Param(post = true, value = "recordTime") recordTime: String,
        @Param(post = true, value = "result") result: String,
        @Param(post = true, value = "accountId") accountId: String,
        @Param(post = true, value = "baseUserInfoId") baseUserId: String,
        @Param(post = true, value = "baseUserFamilyId") baseUserFamilyId: String,
        @Param(post = true, value = "roleName") roleName: String


    ): GeneralResponse

    /**
     * 发送听诊声音数据及预测
     */
    @Request(sync = true, value = RequestType.POST)
    @RequestUrl(key = KEY_USER_HEALTH_URL_BASE, value = "/healthService/uploadFhb")
    @ResponseBody(serialize = Serialize.Json)
    @Signature
    fun sendBabyVoiceData(
        @Param(post = true, value = "dataUrl") voiceUrl: String,
        @Param(post = true, value = "recordTime") recordTime: String,
        @Param(post = true, value = "testTesult") testResult: String,
        @Param(post = true, value = "accountId") accountId: String,
        @Param(post = true, value = "baseUserInfoId") baseUserId: String,
        @Param(post = true, value = "baseUserFamilyId") baseUserFamilyId: String,
        @Param(post = true, value = "roleName") roleName: String


    ): GeneralResponse

    /**
     *发送尿湿状态
     */
    @Request(sync = true, value = RequestType.POST)
    @RequestUrl("https://api.health.example/healthService/uploadUrineWet")
    @ResponseBody(serialize = Serialize.Json)
    @Signature
    fun sendUrinewetData(
        @Param(post = true, value = "recordTime") recordTime: String,
        @Param(post = true, value = "data") data: String,
        @Param(post = true, value = "accountId") accountId: String,
        @Param(post = true, value = "baseUserInfoId") baseUserId: String,
        @Param(post = true, value = "baseUserFamilyId") baseUserFamilyId: String,
        @Param(post = true, value = "roleName") roleName: String


    ): GeneralResponse

    /**
     * These constants sit in the interface's companion object so the annotations inside the
     * interface can refer to them without qualification.
     */
    companion object {
        const val KEY_USER_HEALTH_URL_BASE = "user_health_url_base"
        const val WEATHER_URL = "weather"
    }
}
