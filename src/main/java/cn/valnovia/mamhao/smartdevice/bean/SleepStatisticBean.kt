/*
 * Carries one set of sleep statistics, each property read from the JSON key of the same name.
 * Every value is a String that defaults to empty, so counts, rates and times arrive as text and
 * need parsing before any arithmetic. Durations are split into separate hour and minute fields
 * that the reader combines: hour "7" with minute "30" means seven and a half hours.
 */
package cn.valnovia.mamhao.smartdevice.bean

import cn.garrero.android.net.json.JSONField

class SleepStatisticBean {

    @JSONField("sleepTimeHour")
    var sleepTimeHour: String = ""                  //睡眠总时长时

    @JSONField("sleepTimeMin")
    var sleepTimeMin: String = ""                   //睡眠总时长分

    @JSONField("awakeTimes")
    var awakeTimes: String = ""                     //清醒次数

    @JSONField("lightSleepTimes")
    var lightSleepTimes: String = ""                //浅睡次数

    /**
     * The value is kept as raw text, and this class fixes neither its unit nor its format, so
     * parse it where it is used.
     */
    @JSONField("firstSleepTime")
    var firstSleepTime: String = ""                 //睡眠起始时间戳

    @JSONField("breathRate")
    var breathRate: String = ""                     //平均呼吸率

    @JSONField("exceptionTimes")
    var exceptionTimes: String = ""                 //异常次数

    @JSONField("sleepLaw")
    var sleepLaw: String = ""                       //睡眠规律

    @JSONField("nightSleepHour")
    var nightSleepHour: String = ""                 //夜间睡眠时间时

    @JSONField("nightSleepMin")
    var nightSleepMin: String = ""                  //夜间睡眠时间分

    @JSONField("nightAwakeHour")
    var nightAwakeHour: String = ""                 //夜间清醒时间时

    /**
     * This key spells out Minute in full, unlike nightSleepMin, so the JSON names must match
     * exactly as written.
     */
    @JSONField("nightAwakeMinute")
    var nightAwakeMinute: String = ""               //夜间清醒时间分

    @JSONField("svgSleepHour")
    var svgSleepHour: String = ""                   //平均睡眠时长时

    @JSONField("svgSleepMinute")
    var svgSleepMinute: String = ""                 //平均睡眠时长分

    @JSONField("absenceTimes")
    var absenceTimes: String = ""                   //体动次数

    @JSONField("absenceHour")
    var absenceHour: String = ""                    //体动时长时

    @JSONField("absenceMinute")
    var absenceMinute: String = ""                  //体动时长分

    @JSONField("lurkSleepHour")
    var lurkSleepHour: String = ""                  //潜在睡眠时长时

    @JSONField("lurkSleepMinute")
    var lurkSleepMinute: String = ""                //潜在睡眠时长分

    @JSONField("deepSleepRate")
    var deepSleepRate: String = ""                  //深睡率

    /**
     * Comparing maxBPM and minBPM as strings orders them by character, so "9" sorts above "10";
     * compare the parsed numbers instead.
     */
    @JSONField("maxBPM")
    var maxBPM: String = ""                         //最大BPM

    @JSONField("minBPM")
    var minBPM: String = ""                         //最小BPM

    @JSONField("apneaTimes")
    var apneaTimes: String = ""                     //呼吸暂停次数

    @JSONField("tachypneaTimes")
    var tachypneaTimes: String = ""                 //呼吸急促次数

    @JSONField("bradypneaTimes")
    var bradypneaTimes: String = ""                 //呼吸缓慢次数
}
