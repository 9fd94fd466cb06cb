/*
 * Turns raw health readings and sleep-mat status strings into Chinese category labels, numeric
 * codes and display values. Blood pressure, glucose, temperature, oxygen, body-size text, distance
 * and calories each get fixed threshold bands, and the string and integer variants of a measure
 * use the same bands. Glucose classification depends on a meal-time code that getEateType and
 * getEateStr convert to and from labels. Mat status strings are matched by substring in a fixed
 * priority order; the labels one mat function returns are the inputs another tests to pick a
 * randomised breath level.
 */
package com.utils

import android.text.TextUtils
import com.tordazo.utils.SharedPreferencesUtils
import java.math.BigDecimal
import kotlin.math.sin

/**
 * Holds no state of its own; only getMatsNewStrTypeHint reads shared preferences, and only the
 * breath-level overloads call Math.random, so every other function's result depends only on its
 * arguments.
 */
object TypeUtils {
    // 获取血压分类
    fun getSphyTypeStr(hightType: Int, shortType: Int): String {
        // Systolic bands are checked first and return at once; 130 is not in 131..139, so it falls
        // through to the lower bands.
        if (hightType >= 180) {
            return "重度"
        }
        if (hightType in 160..179) {
            return "中度"
        }
        if (hightType in 140..159) {
            return "轻度"
        }
        if (hightType in 131..139) {
            return "偏高"
        }
        // Systolic 121–130 counts as 正常 and 100–120 as 理想; below 100 returns 偏低 without looking at
        // the diastolic value.
        var hightTypeStr = ""
        when {
            hightType > 120 -> hightTypeStr = "正常"
            hightType >= 100 -> hightTypeStr = "理想"
            else -> return "偏低"
        }

        var shortTypeStr = ""
        // Diastolic bands are tested from the top down, so the first threshold the value reaches
        // decides the label.
        when {
            shortType >= 110 -> shortTypeStr = "重度"
            shortType >= 100 -> shortTypeStr = "中度"
            shortType >= 90 -> shortTypeStr = "轻度"
            shortType >= 86 -> shortTypeStr = "偏高"
            shortType >= 80 -> shortTypeStr = "正常"
            shortType >= 60 -> shortTypeStr = "理想"
            else -> shortTypeStr = "偏低"
        }

        // Worked cases: 125/70 gives 正常 (ideal diastolic is lifted to 正常), 110/95 gives 轻度, and
        // 110/70 gives 理想 because an ideal systolic simply takes the diastolic label.
        if (TextUtils.equals(hightTypeStr, "理想")) {
            return shortTypeStr
        }
        if (TextUtils.equals(shortTypeStr, "理想")) {
            return "正常"
        }
        return shortTypeStr
    }

    // 血糖类型
    fun getGlucoseTypeStr(value: Float, eatType: String): String {
        // eatType must be one of the codes produced by getEateType; any other string yields -1,
        // which maps to 异常.
        val glucoseTypeInt =
            when (eatType) {
                "0" -> getNoEatGlucoseType(value)
                "1" -> getEatGlucose1Type(value)
                "2" -> getEatGlucose2Type(value)
                "3" -> getEatGlucose3Type(value)
                else -> -1
            }

        val glucoseTypeStr =
            when (glucoseTypeInt) {
                0 -> "偏低"
                1 -> "正常"
                2 -> "偏高"
                else -> "异常"
            }
        return glucoseTypeStr
    }

    // 进餐时间文字转类型编号
    fun getEateType(eatStr: String): String {
        // Any label not matched falls back to "0", the same code as 餐前.
        when (eatStr) {
            "餐前" -> {
                return "0"
            }
            "餐后1H" -> {
                return "1"
            }
            "餐后2H" -> {
                return "2"
            }
            "餐后3H" -> {
                return "3"
            }
        }
        return "0"
    }

    // 类型编号转进餐时间文字
    fun getEateStr(eatStr: String): String {
        // Inverse of getEateType; an unknown code gives 餐前, so unknown input in either direction
        // ends up as code "0" / 餐前.
        when (eatStr) {
            "0" -> {
                return "餐前"
            }
            "1" -> {
                return "餐后1H"
            }
            "2" -> {
                return "餐后2H"
            }
            "3" -> {
                return "餐后3H"
            }
        }
        return "餐前"
    }

    fun distanceToStr(distance: Float): String {
        // Values below 1 are scaled by 1000 and suffixed 米, others keep their value with 公里; both
        // are truncated by saveOne, e.g. 0.25 gives "250.0米" and 1.234 gives "1.2公里".
        if (distance * 1000 < 1000) {
            return "${saveOne(
                "${distance * 1000}"
            )}米"
        } else {
            return "${saveOne(
                "${distance}"
            )}公里"
        }
    }

    /**
     * Same number as distanceToStr without the unit; the threshold must stay in step with
     * distanceTypeStr, which supplies the matching unit.
     */
    fun distance(distance: Float): String {
        if (distance * 1000 < 1000) {
            return "${saveOne(
                "${distance * 1000}"
            )}"
        } else {
            return "${saveOne(
                "${distance}"
            )}"
        }
    }

    fun distanceTypeStr(distance: Float): String {
        if (distance * 1000 < 1000) {
            return "米"
        } else {
            return "公里"
        }
    }

    /**
     * toInt truncates toward zero, so 99.9 shows as 99千卡.
     */
    fun calorieToStr(calories: Float): String {
        return "${calories.toInt()}千卡"
    }

    // 非进餐后
    fun getNoEatGlucoseType(value: Float): Int {
        // Both bounds are inclusive: in range returns 1, above the upper bound 2, anything else 0,
        // which getGlucoseTypeStr turns into 正常, 偏高 and 偏低.
        if (value.toDouble() >= 3.8 && value.toDouble() <= 6.1) {
            return 1
        } else if (value.toDouble() > 6.1) {
            return 2
        } else {
            return 0
        }
    }

    fun getEatGlucose1Type(value: Float): Int {
        // One-hour-after-meal band is 6.7–9.4 with the same 0/1/2 coding.
        if (value.toDouble() >= 6.7 && value.toDouble() <= 9.4) {
            return 1
        } else if (value.toDouble() > 9.4) {
            return 2
        } else {
            return 0
        }
    }

    fun getEatGlucose2Type(value: Float): Int {
        // Two-hour-after-meal band is 4.6–7.8.
        if (value.toDouble() >= 4.6 && value.toDouble() <= 7.8) {
            return 1
        } else if (value.toDouble() > 7.8) {
            return 2
        } else {
            return 0
        }
    }

    fun getEatGlucose3Type(value: Float): Int {
        // Uses the same 3.8–6.1 band as getNoEatGlucoseType.
        if (value.toDouble() >= 3.8 && value.toDouble() <= 6.1) {
            return 1
        } else if (value.toDouble() > 6.1) {
            return 2
        } else {
            return 0
        }
    }

    /**
     *  获取身高体重类型
     */
    fun getWeightAndHightType(re: String): Int {
        // The first matching substring wins, so any text containing 正常 returns 2 regardless of
        // other words; unmatched text also returns 2. Codes run from 0 (身高矮/体重轻) to 4 (身高高/体重重).
        if (re.contains("正常")) {
            return 2
        } else if (re.contains("偏矮") || re.contains("偏轻")) {
            return 1
        } else if (re.contains("身高矮") || re.contains("体重轻")) {
            return 0
        } else if (re.contains("偏高") || re.contains("偏重")) {
            return 3
        } else if (re.contains("身高高") || re.contains("体重重")) {
            return 4
        } else {
            return 2
        }
    }

    /**
     *  血氧类型
     */
    fun getOxygenType(oxygenInt: Int): String {
        // E.g. 94 gives 偏低, while 90 and below give 严重偏低.
        if (oxygenInt >= 95) {
            return "正常";
        } else if (oxygenInt < 95 && oxygenInt > 90) {
            return "偏低";
        } else {
            return "严重偏低";
        }
    }

    /**
     *  血压错误类型
     */
    fun getSphyError(type: Byte): String {
        // Only byte codes 1, 2, 3 and 5 have specific messages; every other byte, including 4,
        // gets the generic retry message.
        when (type) {
            0x01.toByte() -> return "测量过程中没有侦测到脉搏信号";
            0x02.toByte() -> return "测量错误，测量过长中干扰过大";
            0x03.toByte() -> return "充气失败，充气时间过长或袖带漏气";
            0x05.toByte() -> return "测量失败，测量的结果高压与低压相差太大";
        }
        return "量测失败，请重新量测";
    }

    // 保留1位小数
    fun saveOne(f: String): Float {
        // Building BigDecimal from the string keeps its decimal digits exactly; ROUND_DOWN
        // truncates toward zero, so "2.79" gives 2.7 and "-2.79" gives -2.7. A non-numeric string
        // makes the constructor throw NumberFormatException.
        val b = BigDecimal(f)
        return b.setScale(1, BigDecimal.ROUND_DOWN).toFloat()
    }

    // 保留2位小数
    fun saveTwo(f: String): Float {
        // Same truncation at two places, e.g. "3.14159" gives 3.14.
        val b = BigDecimal(f)
        return b.setScale(2, BigDecimal.ROUND_DOWN).toFloat()
    }

    // 去除多余的0
    fun subZeroAndDot(s: String): String {
        var s = s
        // Only strings with a dot after the first character are trimmed: "12.500" becomes "12.5"
        // and "12.000" becomes "12".
        if (s.indexOf(".") > 0) {
            // Anchored at the end, this removes the whole trailing run of zeros, not just one.
            s = s.replace("0+?$".toRegex(), "") // 去掉多余的0
            s = s.replace("[.]$".toRegex(), "") // 如最后一位是.则去掉
        }
        return s
    }

    fun getThermomterStr(thermom: Float): String {
        // 37.4 is caught by the 正常 branch, so 低烧 covers values above 37.4 up to 39.0 and 高烧
        // everything above 39.0.
        if (thermom.toDouble() < 36.3) {
            return "低温"
        } else if (thermom.toDouble() >= 36.3 && thermom.toDouble() <= 37.4) {
            return "正常"
        } else if (thermom.toDouble() >= 37.4 && thermom.toDouble() <= 39.0) {
            return "低烧"
        } else {
            return "高烧"
        }
    }

    fun getThermomterType(thermom: Float): Int {
        // Codes 0–3 follow the same boundaries as getThermomterStr; change both together.
        if (thermom.toDouble() < 36.3) {
            return 0
        } else if (thermom.toDouble() >= 36.3 && thermom.toDouble() <= 37.4) {
            return 1
        } else if (thermom.toDouble() > 37.4 && thermom.toDouble() <= 39.0) {
            return 2
        } else {
            return 3
        }
    }

    /**
     *  获取血压类型
     *  0偏低，1理想 2 正常，3 偏高 4 轻度高血压，5 中度高血压 6重度高血压
     */
    fun getSphyType(shrinkBlood: Int, diastoleBlood: Int): Int {
        // Mirrors getSphyTypeStr exactly, returning the codes listed in the header instead of
        // labels.
        if (shrinkBlood >= 180) {
            return 6;
        }
        if (shrinkBlood in 160..179) {
            return 5;
        }
        if (shrinkBlood in 140..159) {
            return 4;
        }
        if (shrinkBlood in 131..139) {
            return 3;
        }
        var highType = 0
        // 收缩压 1理想，2正常
        if (shrinkBlood > 120) {
            highType = 2
        } else if (shrinkBlood >= 100) {
            highType = 1
        } else {
            return 0
        }

        // Diastolic code uses the same top-down thresholds as the string version.
        var shortType = 0
        if (diastoleBlood >= 110) {
            shortType = 6;
        } else if (diastoleBlood >= 100) {
            shortType = 5;
        } else if (diastoleBlood >= 90) {
            shortType = 4;
        } else if (diastoleBlood >= 86) {
            shortType = 3;
        } else if (diastoleBlood >= 80) {
            shortType = 2;
        } else if (diastoleBlood >= 60) {
            shortType = 1;
        } else {
            shortType = 0;
        }

        // Same combination rule as getSphyTypeStr: 125/70 gives 2 and 110/95 gives 4.
        if (highType == 1) {
            return shortType
        }
        if (shortType == 1) {
            return 2
        }
        return shortType
    }

    fun getMatsStrTypeHint(type: String): String {
        var typeMessage = "宝贝睡得好香"
        // The first substring found in this order decides the hint; sleeping and unmatched types
        // share the same default text.
        if (type.contains("BABY_ABSENCE")) {
            typeMessage = "宝宝离开一会儿"
        } else if (type.contains("BABY_APNEA")) {
            typeMessage = "宝贝觉觉呼吸有点不平稳，快去看看宝贝遇到什么情况"
        } else if (type.contains("BABY_TACHYPNEA")) {
            typeMessage = "宝贝觉觉呼吸有点快哦，快去看看宝贝遇到什么情况"
        } else if (type.contains("BABY_BRADYPNEA")) {
            typeMessage = "宝贝觉觉呼吸有点慢哦，快去看看宝贝遇到什么情况"
        } else if (type.contains("BABY_MOVEMENT")) {
            typeMessage = "宝贝有动静了"
        } else if (type.contains("BABY_SLEEPING")) {
            typeMessage = "宝贝睡得好香"
        }
        return typeMessage
    }

    fun getMatsNewStrTypeHint(type: String, positionId: String): String {
        val toast =
            when {
                // Same priority as getMatsStrTypeHint, except the three breathing cases can be
                // replaced by stored text.
                type.contains("BABY_ABSENCE") -> {
                    "宝宝离开一会儿"
                }
                type.contains("BABY_APNEA") -> {
                    // The key is the type name plus positionId, e.g. "BABY_APNEA2" for position
                    // "2"; the stored value must be a String for the cast, and an empty value
                    // selects the default message.
                    val breathParams =
                        SharedPreferencesUtils
                            .getParam("BABY_APNEA" + positionId, "") as String
                    if (TextUtils.equals(breathParams, "")) {
                        "宝贝觉觉呼吸有点不平稳，快去看看宝贝遇到什么情况"
                    } else {
                        "${(SharedPreferencesUtils.getParam(
                            "BABY_APNEA" + positionId, ""
                        ) as String)}"
                    }
                }
                type.contains("BABY_TACHYPNEA") -> {
                    val breathParams =
                        SharedPreferencesUtils
                            .getParam("BABY_TACHYPNEA" + positionId, "") as String
                    if (TextUtils.equals(breathParams, "")) {
                        "宝贝觉觉呼吸有点快哦，快去看看宝贝遇到什么情况"
                    } else {
                        "${(
                            SharedPreferencesUtils.getParam(
                                "BABY_TACHYPNEA" + positionId,
                                ""
                            ) as String
                            )}"
                    }
                }
                type.contains("BABY_BRADYPNEA") -> {
                    val breathParams = SharedPreferencesUtils
                        .getParam("BABY_BRADYPNEA" + positionId, "") as String
                    if (TextUtils.equals(breathParams, "")) {
                        "宝贝觉觉呼吸有点慢哦，快去看看宝贝遇到什么情况"
                    } else {
                        "${(
                            SharedPreferencesUtils.getParam(
                                "BABY_BRADYPNEA" + positionId, ""
                            ) as String
                            )}"
                    }
                }
                type.contains("BABY_MOVEMENT") -> {
                    "宝贝有动静了"
                }
                type.contains("BABY_SLEEPING") -> {
                    "宝贝睡得好香"
                }
                else -> {
                    "宝贝睡得好香"
                }
            }
        return toast
    }

    fun getMatsStrState(type: String): String {
        // The order differs from the hint functions: BABY_SLEEPING is tested before BABY_APNEA, so
        // a type containing both gives 休息了. The labels returned here are the ones the
        // four-argument getMatsStrState tests for.
        var typeMessage = "休息了"
        if (type.contains("BABY_ABSENCE")) {
            typeMessage = "离床了"
        } else if (type.contains("BABY_SLEEPING")) {
            typeMessage = "休息了"
        } else if (type.contains("BABY_MOVEMENT")) {
            typeMessage = "活动了"
        } else if (type.contains("BABY_TACHYPNEA")) {
            typeMessage = "宝宝需要关注"
        } else if (type.contains("BABY_BRADYPNEA")) {
            typeMessage = "请关注宝宝"
        } else if (type.contains("BABY_AWAKE")) {
            typeMessage = "活动了"
        } else if (type.contains("BABY_APNEA")) {
            typeMessage = "请看看宝宝"
        } else if (type.contains("BABY_JUDGEMENT")) {
            typeMessage = "状态有变化"
        }
        return typeMessage
    }

    fun getMatsNewStrState(type: String): String {
        // Only three states are recognised; everything else, including breathing alerts, reads as
        // 休息.
        var typeMessage = "休息"
        if (type.contains("BABY_ABSENCE")) {
            typeMessage = "离床"
        } else if (type.contains("BABY_SLEEPING")) {
            typeMessage = "休息"
        } else if (type.contains("BABY_MOVEMENT")) {
            typeMessage = "活动"
        }
        return typeMessage
    }

    fun getMatsStrState(type: String, count: Int, typeMessage: String, breathMessage: String): Float {
        // 离床了 or 请看看宝宝 fixes the level at 30; other branches add a base, a Math.random share and a
        // sine term of count, so the same count gives different results on each call.
        var breathLevel = 0f
        if (typeMessage.contains("离床了") || breathMessage.contains("请看看宝宝")) {
            breathLevel = 30f
        } else if (breathMessage.contains("宝宝需要关注")) {
            // 6 plus [0, 40) plus a sine term in [-4, 4] gives roughly 2 to 50.
            breathLevel = 6 + (40 * Math.random()).toFloat() +
                4f * (sin((count * 94.24777960769379 / 90).toFloat().toDouble())).toFloat()
        } else if (breathMessage.contains("请关注宝宝")) {
            // 10 plus [0, 40) plus [-1, 1] gives roughly 9 to 51; the resting branch below stays
            // near 21 to 35.
            breathLevel = 10 + (40 * Math.random()).toFloat() +
                1f * (sin((count * 94.24777960769379 / 90).toFloat().toDouble())).toFloat()
        } else if (breathMessage.contains("活动了")) {
            // 活动
            breathLevel = 10 + (40 * Math.random()).toFloat() +
                1f * (sin((count * 94.24777960769379 / 90).toFloat().toDouble())).toFloat()
        } else {
            // 休息
            breathLevel = 23 + (10 * Math.random()).toFloat() +
                2f * (sin((count * 94.24777960769379 / 90).toFloat().toDouble())).toFloat()
        }
        return breathLevel
    }

    fun getMatsStrState(type: String, count: Int, typeMessage: String): Float {
        var breathLevel = 0f
        // Keys on the raw type string in its own priority order; absence and apnea both pin the
        // level at 30.
        if (type.contains("BABY_ABSENCE") || type.contains("BABY_APNEA")) {
            // 离床++
            breathLevel = 30f
        } else if (type.contains("BABY_SLEEPING")) {
            // 睡着++
            breathLevel = 23 + (10 * Math.random()).toFloat() +
                2f * (sin((count * 94.24777960769379 / 90).toFloat().toDouble())).toFloat()
        } else if (type.contains("BABY_MOVEMENT")) {
            // 活动++
            breathLevel = 7 + (40 * Math.random()).toFloat() +
                3f * (sin((count * 94.24777960769379 / 90).toFloat().toDouble())).toFloat()
        } else if (type.contains("BABY_TACHYPNEA")) {
            // 宝宝关注++
            breathLevel = 6 + (40 * Math.random()).toFloat() +
                4f * (sin((count * 94.24777960769379 / 90).toFloat().toDouble())).toFloat()
        } else if (type.contains("BABY_BRADYPNEA")) {
            // 请关注++
            breathLevel = 10 + (40 * Math.random()).toFloat() +
                1f * (sin((count * 94.24777960769379 / 90).toFloat().toDouble())).toFloat()
        } else {
            // With no recognised type, a 离床了 label passed in keeps the level at 30 instead of the
            // resting range.
            if (TextUtils.equals(typeMessage, "离床了")) {
                breathLevel = 30f
            } else {
                // 休息--
                breathLevel = 23 + (10 * Math.random()).toFloat() +
                    2f * (sin((count * 94.24777960769379 / 90).toFloat().toDouble())).toFloat()
            }
        }
        return breathLevel
    }

    /**
     * 将整数数组拼接为字符串
     */
    fun getArrStr(intArray: Array<Int>): String {
        // Values are appended between brackets with nothing between them, e.g. [1, 2, 3] gives
        // "[123]" and an empty array gives "[]".
        val buff = StringBuilder()
        buff.append("[")
        for (value in intArray) {
            buff.append("" + value)
        }
        buff.append("]")
        return buff.toString()
    }
}
