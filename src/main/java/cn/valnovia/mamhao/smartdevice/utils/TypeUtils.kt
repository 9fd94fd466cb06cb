/*
 * Classifies health and device readings into category codes or Chinese labels, and maps device
 * types, mat status codes and weather codes to colours and drawable ids. Every function is a
 * lookup on its arguments alone; the only outside reads are resources through BaseApp.context and
 * stored hint text through SharedPreferencesUtils. Several functions come in pairs that must stay
 * in step: an Int classifier and a label twin with the same thresholds, the two meal-code
 * converters, and the mat label functions whose outputs the mat value and image functions match by
 * substring. The truncating helpers saveOne, saveTwo and saveThree back the distance formatting.
 */
package cn.valnovia.mamhao.smartdevice.utils

import android.os.Build
import android.support.annotation.RequiresApi
import android.text.TextUtils

import cn.valnovia.mamhao.smartdevice.R
import cn.valnovia.mamhao.smartdevice.base.BaseApp
import cn.valnovia.mamhao.smartdevice.core.SmartDeviceType

import java.math.BigDecimal

import kotlin.math.sin

object TypeUtils {

    /**
     * Returns 0 to 3 for low, normal, low fever and high fever; 36.3 and 37.4 are inclusive, so
     * 37.4 gives 1 and 37.5 gives 2, while 39.0 and above fall to 3.
     */
    fun getThermomterType(thermom: Float): Int =
        when {
            thermom < 36.3f -> 0//"低温"
            thermom >= 36.3f && thermom <= 37.4f -> 1//"正常"
            thermom > 37.4f && thermom < 39.0f -> 2//"低烧"
            else -> 3//"高烧"
        }


    /**
     * Same thresholds as getThermomterType but returns the label; any bound changed in one must be
     * changed in both.
     */
    fun getThermomterStr(thermom: Float): String =
        when {
            thermom < 36.3f -> "低温"
            thermom >= 36.3f && thermom <= 37.4f -> "正常"
            thermom > 37.4f && thermom < 39.0f -> "低烧"
            else -> "高烧"
        }

    /**
     * 获取血压异常信息
     */
    fun getSphyError(type: Byte): String {
        return "量测失败，请重新量测"
    }

    /**
     * 0(偏低) 1(理想) 2(正常) 3(偏高) 4(轻度) 5(中度) 6(重度)
     */
    fun getSphyType(shrinkBlood: Int, diastoleBlood: Int): Int {
        // Systolic alone decides grades 3 to 6: any systolic of 131 or more returns here without
        // looking at the diastolic, e.g. 150/70 gives 4.
        if (shrinkBlood >= 180) {
            return 6
        }
        if (160 <= shrinkBlood && shrinkBlood <= 179) {
            return 5
        }
        if (140 <= shrinkBlood && shrinkBlood <= 159) {
            return 4
        }
        if (131 <= shrinkBlood && shrinkBlood <= 139) {
            return 3
        }
        // Only systolic below 100 reaches the else branch, which returns 0 at once; otherwise
        // shrinkResult is 2 for 121–130 or 1 for 100–120.
        val shrinkResult: Int = when {
            121 <= shrinkBlood && shrinkBlood <= 130 -> 2
            100 <= shrinkBlood && shrinkBlood <= 120 -> 1
            else -> return 0
        }

        // With systolic in 100..130 the diastolic grade decides and can raise the result up to 6,
        // e.g. 125/95 gives 4 and 110/112 gives 6; diastolic below 60 gives 0.
        val diastoleResult = if (diastoleBlood >= 110) {
            6
        } else if (diastoleBlood >= 100) {
            5
        } else if (diastoleBlood >= 90) {
            4
        } else if (diastoleBlood >= 86) {
            3
        } else if (diastoleBlood >= 80) {
            2
        } else if (diastoleBlood >= 60) {
            1
        } else {
            0
        }
        // A normal systolic with an ideal diastolic is lifted to normal: 125/70 gives 2, while
        // 110/70 stays 1.
        if (shrinkResult != 1 && diastoleResult == 1) {
            return 2
        }
        return diastoleResult
    }

    /**
     * Label twin of getSphyType: hightType carries the systolic and shortType the diastolic value,
     * with labels in the same order as codes 0 to 6.
     */
    fun getSphyTypeStr(hightType: Int, shortType: Int): String {
        if (hightType >= 180) {//	1-收缩压≥180和/或舒张压≥110时，为重度高血压。
            return "重度"
        }
        if (160 <= hightType && hightType <= 179) {// 2-收缩压160-179和/或舒张压100-109时，为中度高血压；
            return "中度"
        }
        if (140 <= hightType && hightType <= 159) {//	3-收缩压140-159和/或舒张压90-99时，为轻度高血压；
            return "轻度"
        }
        if (131 <= hightType && hightType <= 139) {//4-收缩压131-139和/或舒张压86-89时，为偏高血压
            return "偏高"
        }
        val shrinkResult = when {//5-收缩压121-130和/或舒张压80-85时，为正常血压
            121 <= hightType && hightType <= 130 -> "正常"
            100 <= hightType && hightType <= 120 -> "理想"
            else -> return "偏低"
        }
        val diastoleResult = when {//6-收缩压100-120和/或舒张压60-79时，为理想血压
            shortType >= 110 -> "重度"
            shortType >= 100 -> "中度"
            shortType >= 90 -> "轻度"
            shortType >= 86 -> "偏高"
            shortType >= 80 -> "正常"
            shortType in 60..79 -> "理想"
            else -> "偏低"
        }
        // The rule is checked by comparing label text, so renaming a label requires renaming it in
        // both when blocks.
        if (!TextUtils.equals(shrinkResult, "理想") && TextUtils.equals(diastoleResult, "理想")) {
            return "正常"
        }
        return diastoleResult

    }


    /**
     * Each glucose classifier returns 0 below its range, 1 inside it with both ends inclusive, and
     * 2 above; the fasting and third-hour ranges are both 3.8–6.1.
     */
    fun getNoEatGlucoseType(value: Float): Int =
        when {
            value >= 3.8f && value <= 6.1f -> 1
            value > 6.1 -> 2
            else -> 0
        }

    fun getEatGlucose1Type(value: Float): Int =
        when {
            value >= 6.7f && value <= 9.4f -> 1
            value > 9.4 -> 2
            else -> 0
        }

    fun getEatGlucose2Type(value: Float): Int =
        when {
            value >= 4.6f && value <= 7.8f -> 1
            value > 7.8 -> 2
            else -> 0
        }

    fun getEatGlucose3Type(value: Float): Int =
        when {
            value >= 3.8f && value <= 6.1f -> 1
            value > 6.1 -> 2
            else -> 0
        }

    fun getGlucoseTypeStr(value: Float, eatType: String): String {
        // The inner when picks the classifier by meal code "0" to "3", as made by getEateType; any
        // other code becomes 4 and so "异常". Example: 7.0 with "2" gives 1, normal, but with "0"
        // gives 2, high.
        return when (
            when (eatType) {
                "0" -> getNoEatGlucoseType(value)
                "1" -> getEatGlucose1Type(value)
                "2" -> getEatGlucose2Type(value)
                "3" -> getEatGlucose3Type(value)
                else -> 4
            }
        ) {
            0 -> "偏低"
            1 -> "正常"
            2 -> "偏高"
            else -> "异常"
        }
    }


    /**
     * Inverse of getEateStr; an unknown label falls back to "0", so it comes back as the
     * before-meal label.
     */
    fun getEateType(eatStr: String): String {
        return when (eatStr) {
            "餐前" -> "0"
            "餐后1H" -> "1"
            "餐后2H" -> "2"
            "餐后3H" -> "3"
            else -> "0"
        }
    }

    fun getEateStr(eatStr: String): String {
        return when (eatStr) {
            "0" -> "餐前"
            "1" -> "餐后1H"
            "2" -> "餐后2H"
            "3" -> "餐后3H"
            else -> "餐前"
        }
    }

    @RequiresApi(Build.VERSION_CODES.M)
    fun getImgColor(type: String): Int {
        // Compares against the enum constants' toString; wrist devices get the glucose_low colour
        // and every other type, WEIGHT_SCALER included, gets applyTextColor.
        return if (type == SmartDeviceType.WRIST.toString()) {
            BaseApp.context.resources.getColor(R.color.glucose_low)
        } else if (type == SmartDeviceType.WEIGHT_SCALER.toString()) {
            BaseApp.context.resources.getColor(R.color.applyTextColor)
        } else {
            BaseApp.context.resources.getColor(R.color.applyTextColor)
        }
    }

    fun getImgBg(type: String): Int {

        // Matches the device names as Chinese text; anything but the wristband name gets the red
        // background.
        return when (type) {
            "智能成长秤" -> R.drawable.round_bg_red
            "智能手环" -> R.drawable.round_bg_blue_0
            else -> R.drawable.round_bg_red
        }
    }

    /**
     * The input is read as kilometres: below 1 km it returns metres, otherwise kilometres, both
     * truncated to one decimal and without unit, e.g. 0.5234 gives "523.4" and 1.2345 gives "1.2".
     */
    fun distance(distance: Float): String {
        val dis = distance * 1000
        if (dis < 1000) {
            return saveOne(dis.toString()).toString()// "米"
        }
        return saveOne(distance.toString()).toString()//"公里"
    }

    /**
     * Same numbers as distance with the unit appended, e.g. 0.8 gives "800.0米".
     */
    fun distanceToStr(distance: Float): String {
        val dis = distance * 1000
        if (dis < 1000) {
            return saveOne(dis.toString()).toString() + "米"
        }
        return saveOne(distance.toString()).toString() + "公里"
    }

    /**
     * Uses the same 1000 m threshold, so its unit agrees with distance for the same input.
     */
    fun distanceTypeStr(distance: Float): String {
        val dis = distance * 1000
        if (dis < 1000) {
            return "米"
        }
        return "公里"
    }

    /**
     * toInt truncates toward zero, so 12.9 gives "12千卡".
     */
    fun calorieToStr(calories: Float): String = calories.toInt().toString() + "千卡"

    /**
     * @return  return 0 //"消瘦" return 1 //"偏轻" return 2 //"正常"  return 3 //"偏重 return 4 //"肥胖"
     */
    fun getWeightAndHightType(re: String): Int = when {
        // Checks run in order and the first substring match wins, so text holding both "正常" and
        // "偏重" gives 2; text matching nothing also gives 2.
        re.contains("正常") -> 2
        re.contains("偏矮") || re.contains("偏轻") -> 1
        re.contains("身高矮") || re.contains("体重轻") -> 0
        re.contains("偏高") || re.contains("偏重") -> 3
        re.contains("身高高") || re.contains("体重重") -> 4
        else -> 2
    }

    /**
     * ROUND_DOWN truncates toward zero: "3.19" gives 3.1 and "-1.27" gives -1.2. The text must
     * parse as a BigDecimal, so "NaN" or "Infinity" from Float.toString throws
     * NumberFormatException.
     */
    fun saveOne(f: String): Float {
        val b = BigDecimal(f)
        return b.setScale(1, BigDecimal.ROUND_DOWN).toFloat()
    }

    /**
     * Same truncation at two decimals, e.g. "3.149" gives 3.14.
     */
    fun saveTwo(f: String): Float {
        val b = BigDecimal(f)
        return b.setScale(2, BigDecimal.ROUND_DOWN).toFloat()
    }

    fun saveThree(f: String): Float {
        val b = BigDecimal(f)
        return b.setScale(3, BigDecimal.ROUND_DOWN).toFloat()
    }

    fun subZeroAndDot(s: String): String {
        var s = s
        // Only text with a dot after its first character is trimmed, so "100" keeps its zeros and
        // ".50" is returned unchanged.
        if (s.indexOf(".") > 0) {
            // The pattern is anchored at the end, so every trailing zero goes: "12.500" becomes
            // "12.5", and "3.00" becomes "3." and then "3".
            s = s.replace("0+?$".toRegex(), "")//去掉多余的0
            s = s.replace("[.]$".toRegex(), "")//如最后一位是.则去掉
        }
        return s
    }

    fun getOxygenType(oxygenInt: Int): String {

        // 95 and above is normal, 91 to 94 low, 90 or less severely low.
        if (oxygenInt >= 95) {
            return "正常"
        } else if (oxygenInt < 95 && oxygenInt > 90) {
            return "偏低"
        } else {
            return "严重偏低"
        }

    }

    fun getMatsStrTypeHint(type: String): String {
        // Codes are tested in this order and the first contained one wins; text matching none gets
        // the sleeping hint.
        if (type.contains("BABY_ABSENCE")) {//宝宝离开一会儿
            return "宝宝离开一会儿"
        }
        if (type.contains("BABY_APNEA")) {//宝贝觉觉呼吸有点不平稳，快去看看宝贝遇到什么情况
            return "宝贝觉觉呼吸有点不平稳，快去看看宝贝遇到什么情况"
        }
        if (type.contains("BABY_TACHYPNEA")) {//宝贝觉觉呼吸有点快哦，快去看看宝贝遇到什么情况
            return "宝贝觉觉呼吸有点快哦，快去看看宝贝遇到什么情况"
        }
        if (type.contains("BABY_BRADYPNEA")) {//宝贝觉觉呼吸有点慢哦，快去看看宝贝遇到什么情况
            return "宝贝觉觉呼吸有点慢哦，快去看看宝贝遇到什么情况"
        }
        if (type.contains("BABY_MOVEMENT")) {//宝贝有动静了
            return "宝贝有动静了"
        }
        return if (type.contains("BABY_SLEEPING")) {//宝贝睡得好香
            "宝贝睡得好香"
        } else "宝贝睡得好香"
    }



    fun getMatsNewStrTypeHint(type: String, positionId: String): String {
        if (type.contains("BABY_ABSENCE")) {//宝宝离开一会儿
            return "宝宝离开一会儿"
        }
        if (type.contains("BABY_APNEA")) {//宝贝觉觉呼吸有点不平稳，快去看看宝贝遇到什么情况

            // A non-empty text stored under the code name plus positionId replaces the built-in
            // hint for that position; an empty stored value keeps the built-in text.
            if (!TextUtils.equals(SharedPreferencesUtils.getParam("BABY_APNEA" + positionId, "") as String, "")) {
                return SharedPreferencesUtils.getParam("BABY_APNEA" + positionId, "") as String
            } else return "宝贝觉觉呼吸有点不平稳，快去看看宝贝遇到什么情况"
        }
        if (type.contains("BABY_TACHYPNEA")) {//宝贝觉觉呼吸有点快哦，快去看看宝贝遇到什么情况
            if (!TextUtils.equals(SharedPreferencesUtils.getParam("BABY_TACHYPNEA" + positionId, "") as String, "")) {
                return SharedPreferencesUtils.getParam("BABY_TACHYPNEA" + positionId, "") as String
            } else return "宝贝觉觉呼吸有点快哦，快去看看宝贝遇到什么情况"
        }
        if (type.contains("BABY_BRADYPNEA")) {//宝贝觉觉呼吸有点慢哦，快去看看宝贝遇到什么情况
            if (!TextUtils.equals(SharedPreferencesUtils.getParam("BABY_BRADYPNEA" + positionId, "") as String, "")) {
                return SharedPreferencesUtils.getParam("BABY_BRADYPNEA" + positionId, "") as String
            } else return "宝贝觉觉呼吸有点慢哦，快去看看宝贝遇到什么情况"
        }
        if (type.contains("BABY_MOVEMENT")) {//宝贝有动静了
            return "宝贝有动静了"
        }
        return if (type.contains("BABY_SLEEPING")) {//宝贝睡得好香
            "宝贝睡得好香"
        } else "宝贝睡得好香"
    }

    fun getMatsStrState(type: String): String {
        // These labels are what the four-argument getMatsStrState matches in breathMessage. Order
        // decides overlaps: text holding both BABY_SLEEPING and BABY_APNEA gives "休息了".
        if (type.contains("BABY_ABSENCE")) {//离床了
            return "离床了"
        }
        if (type.contains("BABY_SLEEPING")) {//宝贝睡得好香
            return "休息了"
        }
        if (type.contains("BABY_MOVEMENT")) {//宝贝有动静了
            return "活动了"
        }
        if (type.contains("BABY_TACHYPNEA")) {//宝贝觉觉呼吸有点快哦，快去看看宝贝遇到什么情况
            return "宝宝需要关注"
        }
        if (type.contains("BABY_BRADYPNEA")) {//宝贝觉觉呼吸有点慢哦，快去看看宝贝遇到什么情况
            return "请关注宝宝"
        }
        if (type.contains("BABY_AWAKE")) {//宝贝有动静了
            return "活动了"
        }
        if (type.contains("BABY_APNEA")) {//宝贝觉觉呼吸有点不平稳，快去看看宝贝遇到什么情况
            return "请看看宝宝"
        }
        if (type.contains("BABY_JUDGEMENT")) {//状态有变化
            return "状态有变化"
        }
        return if (type.contains("BABY_SLEEPING")) {//宝贝睡得好香
            "休息了"
        } else "休息了"
    }
    /**
     * Three-state version whose labels getMatsStateImg matches; every code other than absence and
     * movement, the breathing codes included, reads as rest.
     */
    fun getMatsNewStrState(type: String): String {
        if (type.contains("BABY_ABSENCE")) {//离床了
            return "离床"
        }
        if (type.contains("BABY_SLEEPING")) {//宝贝睡得好香
            return "休息"

        }
        return if (type.contains("BABY_MOVEMENT")) {//宝贝有动静了
            "活动"
        } else "休息"

    }

    /**
     * Leaving or apnea gives a flat 30; other cases add a base, Math.random() times a spread and
     * an amplitude times sin of count times the constant over 90. Default: 23 + [0,10) + [-2,2],
     * so from 21 to just under 35.
     */
    fun getMatsStrState(type: String, count: Int, typeMessage: String, breathMessage: String): Float {
        if (typeMessage.contains("离床了")) {//离床了
            return 30f
        }
        if (breathMessage.contains("请看看宝宝")) {
            return 30f
        }
        if (breathMessage.contains("宝宝需要关注")) {
            // Gives 6 + [0,40) + [-4,4], from 2 to just under 50.
            return 6 + (Math.random() * 40).toFloat() + 4 * sin((count * 94.24777960769379 / 90).toFloat())
        }

        if (breathMessage.contains("请关注宝宝")) {
            return 10 + (Math.random() * 40).toFloat() + 1 * sin((count * 94.24777960769379 / 90).toFloat())
        }

        // "活动了" comes from both the movement and the awake codes in getMatsStrState(type).
        if (breathMessage.contains("活动了")) {
            return 10 + (Math.random() * 40).toFloat() + 1 * sin((count * 94.24777960769379 / 90).toFloat())
        }
        return 23 + (Math.random() * 10).toFloat() + 2 * sin((count * 94.24777960769379 / 90).toFloat())
    }

    fun getMatsStateImg(typeMessage: String): Int {
        // Substring matching also accepts "活动了" and "休息了"; anything else, "离床" included, gets the
        // leave image.
        if (typeMessage.contains("活动")) {
            return R.drawable.mat_activity
        }
        return if (typeMessage.contains("休息")) {
            R.drawable.mat_rest
        } else R.drawable.mat_leave

    }

    fun getMatsStrState(type: String, count: Int, typeMessage: String): Float {

        // Same value scheme keyed directly on status codes; the typeMessage check runs last, so it
        // applies only when no code matched.
        if (type.contains("BABY_ABSENCE")) {//离床了
            return 30f
        }
        if (type.contains("BABY_APNEA")) {
            return 30f
        }
        if (type.contains("BABY_SLEEPING")) {//宝贝睡得好香
            return 23 + (Math.random() * 10).toFloat() + 2 * sin((count * 94.24777960769379 / 90).toFloat())
        }
        if (type.contains("BABY_MOVEMENT")) {//宝贝有动静了
            // Movement gives 7 + [0,40) + [-3,3], from 4 to just under 50.
            return 7 + (Math.random() * 40).toFloat() + 3 * sin((count * 94.24777960769379 / 90).toFloat())
        }
        if (type.contains("BABY_TACHYPNEA")) {//宝贝觉觉呼吸有点快哦，快去看看宝贝遇到什么情况
            return 6 + (Math.random() * 40).toFloat() + 4 * sin((count * 94.24777960769379 / 90).toFloat())
        }
        if (type.contains("BABY_BRADYPNEA")) {//宝贝觉觉呼吸有点慢哦，快去看看宝贝遇到什么情况
            return 10 + (Math.random() * 40).toFloat() + 1 * sin((count * 94.24777960769379 / 90).toFloat())
        }
        if (TextUtils.equals(typeMessage, "离床了")) {
            return 30f
        }
        return 23 + (Math.random() * 10).toFloat() + 2 * sin((count * 94.24777960769379 / 90).toFloat())
    }

    /**
     * Numbers are joined with no separator: [1, 23] gives "[123]", an empty array "[]".
     */
    fun getArrStr(intArray: Array<Int>): String {
        val buffer = StringBuilder()
        buffer.append("[")
        for (i in intArray) {
            buffer.append("" + i)
        }
        buffer.append("]")
        return buffer.toString()
    }


    fun getWeatherType(weather: String): Int {
        // weather.toInt() throws NumberFormatException for text such as "" or "1.0"; every check
        // parses the string again.
        if (weather.toInt() == 1/*"晴间多云"*/) return R.drawable.weather_cloudy
        if (weather.toInt() == 2/*"多云"*/) return R.drawable.weather_overcast
        if (weather.toInt() == 3/*"阵雨"*/) return R.drawable.shower
        if (weather.toInt() == 4/*"雷阵雨"*/) return R.drawable.weather_thundershower
        if (weather.toInt() == 0) return R.drawable.weather_clear
        if (weather.toInt() == 18) return R.drawable.weather_haze
        if (weather.toInt() == 53) return R.drawable.weather_haze
        if (weather.toInt() == 31) return R.drawable.weather_sand_storm
        if (weather.toInt() == 20) return R.drawable.weather_sand_storm
        if (weather.toInt() == 29) return R.drawable.weather_sand_blowing
        if (weather.toInt() == 30) return R.drawable.weather_sand_blowing
        // Range checks run after the single-code checks, top to bottom, and the first match wins.
        if (5 <= weather.toInt() && weather.toInt() <= 6) return R.drawable.weather_heavy_snow
        if (13 <= weather.toInt() && weather.toInt() <= 17) return R.drawable.weather_heavy_snow
        if (26 <= weather.toInt() && weather.toInt() <= 28) return R.drawable.weather_heavy_snow
        if (21 <= weather.toInt() && weather.toInt() <= 25) return R.drawable.weather_heavy_rain
        if (10 <= weather.toInt() && weather.toInt() <= 12) return R.drawable.weather_heavy_rain
        if (weather.toInt() == 19) return R.drawable.weather_heavy_rain

        // Codes outside every listed value and range, such as 7 to 9 or negatives, get the
        // clear-weather image, like 0.
        return R.drawable.weather_clear

    }

}
