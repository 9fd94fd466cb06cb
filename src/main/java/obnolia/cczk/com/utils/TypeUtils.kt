/*
 * Turns raw health readings and sleep-mat event codes into Chinese display labels, numeric
 * category codes and chart values. Blood pressure, glucose, oxygen and temperature are bucketed by
 * fixed thresholds; glucose first picks a threshold table from a meal-timing code that getEateType
 * and getEateStr translate to and from labels. Distances switch between metres and kilometres and
 * are truncated through saveOne. Mat event strings are matched by substring in a fixed order, and
 * the Float overloads of getMatsStrState turn the resulting state into a noisy sine-wave chart
 * point. The object holds no state; only getMatsNewStrTypeHint reads stored preferences.
 */
package obnolia.cczk.com.utils

import android.text.TextUtils
import java.math.BigDecimal
import kotlin.math.PI
import kotlin.math.sin

object TypeUtils {
    /**
     * 获取血压Type
     */
    fun getSphyTypeStr(hightType: Int, shortType: Int): String {
        // Systolic decides first: at 131 or above, or below 100, the label is returned at once and
        // diastolic is ignored. Example 145/70 gives 轻度; 95/70 gives 偏低.
        val stype: String
        val ltype: String
        when (hightType) {
            in 180..Int.MAX_VALUE -> {
                return "重度"
            }
            in 160..179 -> {
                return "中度"
            }
            in 140..159 -> {
                return "轻度"
            }
            in 131..139 -> {
                return "偏高"
            }
            in 121..130 -> {
                stype = "正常"
            }
            in 100..120 -> {
                stype = "理想"
            }
            else -> {
                return "偏低"
            }
        }

        // Thresholds are tested from the top down, so the first match wins: 110+, 100–109, 90–99,
        // 86–89, 80–85, 60–79, below 60.
        ltype = when {
            shortType >= 110 -> {
                "重度"
            }
            shortType >= 100 -> {
                "中度"
            }
            shortType >= 90 -> {
                "轻度"
            }
            shortType >= 86 -> {
                "偏高"
            }
            shortType >= 80 -> {
                "正常"
            }
            shortType >= 60 -> {
                "理想"
            }
            else -> {
                "偏低"
            }
        }
        // An ideal systolic (100–120) takes the diastolic label unchanged, e.g. 115/92 gives 轻度.
        if (TextUtils.equals(stype, "理想")) {
            return ltype
        }
        // With a normal systolic (121–130), an ideal diastolic is lifted to 正常. Any other
        // diastolic label wins, e.g. 125/58 gives 偏低 and 125/95 gives 轻度.
        if (TextUtils.equals(ltype, "理想")) {
            return "正常"
        }
        return ltype

    }


    /* 获取血糖Type
   */
    fun getGlucoseTypeStr(value: Float, eatType: String): String {
        // eatType is the code produced by getEateType; an unrecognised code yields 4, which the
        // next when turns into 异常.
        val type = when (eatType) {
            "0" -> {
                getNoEatGlucoseType(value)
            }
            "1" -> {
                getEatGlucose1Type(value)
            }
            "2" -> {
                getEatGlucose2Type(value)
            }
            "3" -> {
                getEatGlucose3Type(value)
            }
            else -> {
                4
            }
        }

        return when (type) {
            0 -> {
                "偏低"
            }
            1 -> {
                "正常"
            }
            2 -> {
                "偏高"
            }
            else -> {
                "异常"
            }
        }
    }

    /**
     * Unknown labels fall back to "0", and getEateStr falls back to 餐前, so the two functions are
     * inverses for the four known values.
     */
    fun getEateType(eatStr: String): String {
        return when (eatStr) {
            "餐前" -> {
                "0"
            }
            "餐后1H" -> {
                "1"
            }
            "餐后2H" -> {
                "2"
            }
            "餐后3H" -> {
                "3"
            }
            else -> {
                "0"
            }
        }
    }

    fun getEateStr(eatStr: String): String {
        return when (eatStr) {
            "0" -> {
                "餐前"
            }
            "1" -> {
                "餐后1H"
            }
            "2" -> {
                "餐后2H"
            }
            "3" -> {
                "餐后3H"
            }
            else -> {
                "餐前"
            }
        }
    }

    /**
     * The input is in kilometres. Example 0.5678 gives d = 567.8, which is below 1000, so the
     * result is "567.8米"; 2.345 gives "2.3公里" because saveOne truncates.
     */
    fun distanceToStr(distance: Float): String {
        //不足1公里时以米为单位
        val d = distance * 1000
        return if (d < 1000) {
            saveOne(d.toString()).toString() + "米"
        } else {
            saveOne(distance.toString()).toString() + "公里"
        }
    }

    fun distanceTypeStr(distance: Float): String {
        //不足1公里时以米为单位
        val d = distance * 1000
        // Uses the same cut-off as distance(), so a unit shown from here matches the number shown
        // from there.
        return if (d < 1000) {
            "米"
        } else {
            "公里"
        }
    }

    fun distance(distance: Float): String {
        //不足1公里时以米为单位
        val d = distance * 1000
        return if (d < 1000) {
            saveOne(d.toString()).toString()
        } else {
            saveOne(distance.toString()).toString()
        }
    }

    fun calorieToStr(calories: Float): String {
        // toInt truncates toward zero, so 12.9 becomes "12千卡".
        return calories.toInt().toString() + "千卡"
    }

    /**
     * Order matters because a label can contain several keys; "正常" is checked first, and any
     * unmatched text is treated as normal (2).
     */
    fun getWeightAndHightType(re: String): Int {
        //0->身高矮/体重轻, 1->偏矮/偏轻, 2->正常, 3->偏高/偏重, 4->身高高/体重重
        return when {
            re.contains("正常") -> {
                2
            }
            re.contains("偏矮") || re.contains("偏轻") -> {
                1
            }
            re.contains("身高矮") || re.contains("体重轻") -> {
                0
            }
            re.contains("偏高") || re.contains("偏重") -> {
                3
            }
            re.contains("身高高") || re.contains("体重重") -> {
                4
            }
            else -> {
                2
            }
        }
    }

    fun saveOne(f: String): Float {
        // Parses the decimal text exactly; ROUND_DOWN truncates toward zero, so "2.39" becomes 2.3
        // and "-2.39" becomes -2.3. Text that BigDecimal cannot parse, such as "NaN", throws
        // NumberFormatException.
        val b = BigDecimal(f)
        return b.setScale(1, BigDecimal.ROUND_DOWN).toFloat()
    }

    fun saveTwo(f: String): Float {
        val b = BigDecimal(f)
        return b.setScale(2, BigDecimal.ROUND_DOWN).toFloat()
    }

    fun subZeroAndDot(s: String): String {
        var s = s
        // Only strings with a dot after the first character are trimmed, so "100" keeps its zeros
        // and ".50" is left as is.
        if (s.indexOf(".", 0, false) > 0) {
            // Although the quantifier is lazy, the end anchor forces it to take every trailing
            // zero: "12.500" becomes "12.5", and "3.000" becomes "3." before the next line removes
            // the dot.
            s = s.replace("0+?$".toRegex(), "") //去掉多余的0
            s = s.replace("[.]$".toRegex(), "") //如最后一位是.则去掉
        }
        return s
    }

    fun getMatsStrTypeHint(type: String): String {
        // The first code found in the text wins; unknown codes show the sleeping hint.
        return when {
            type.contains("BABY_ABSENCE") -> {
                "宝宝离开一会儿"
            }
            type.contains("BABY_APNEA") -> {
                "宝贝觉觉呼吸有点不平稳，快去看看宝贝遇到什么情况"
            }
            type.contains("BABY_TACHYPNEA") -> {
                "宝贝觉觉呼吸有点快哦，快去看看宝贝遇到什么情况"
            }
            type.contains("BABY_BRADYPNEA") -> {
                "宝贝觉觉呼吸有点慢哦，快去看看宝贝遇到什么情况"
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
    }

    fun getMatsNewStrTypeHint(type: String, positionId: String): String {
        return when {
            type.contains("BABY_ABSENCE") -> {
                "宝宝离开一会儿"
            }
            type.contains("BABY_APNEA") -> {
                // The three breathing alerts use a custom message stored under the event name plus
                // positionId, and fall back to the default text when the stored value is empty.
                var msg=SharedPreferencesUtils.getParam("BABY_APNEA" + positionId, "") as String
                if (!TextUtils.equals(msg,"")){
                    msg=SharedPreferencesUtils.getParam("BABY_APNEA" + positionId, "") as String
                }else{
                    msg="宝贝觉觉呼吸有点不平稳，快去看看宝贝遇到什么情况"
                }
                msg
            }
            type.contains("BABY_TACHYPNEA") -> {
                var msg=SharedPreferencesUtils.getParam("BABY_TACHYPNEA" + positionId, "") as String
                if (!TextUtils.equals(msg,"")){
                    msg=SharedPreferencesUtils.getParam("BABY_TACHYPNEA" + positionId, "") as String
                }else{
                    msg="宝贝觉觉呼吸有点快哦，快去看看宝贝遇到什么情况"
                }
                msg
            }
            type.contains("BABY_BRADYPNEA") -> {
                var msg=SharedPreferencesUtils.getParam("BABY_BRADYPNEA" + positionId, "") as String
                if (!TextUtils.equals(msg,"")){
                    msg=SharedPreferencesUtils.getParam("BABY_BRADYPNEA" + positionId, "") as String
                }else{
                    msg="宝贝觉觉呼吸有点慢哦，快去看看宝贝遇到什么情况"
                }
                msg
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
    }

    fun getMatsStrState(type: String): String {
        // These labels are the strings that the four-argument Float overload looks for in its
        // messages. BABY_AWAKE maps to the same label as movement.
        return when {
            type.contains("BABY_ABSENCE") -> {
                "离床了"
            }
            type.contains("BABY_SLEEPING") -> {
                "休息了"
            }
            type.contains("BABY_MOVEMENT") -> {
                "活动了"
            }
            type.contains("BABY_TACHYPNEA") -> {
                "宝宝需要关注"
            }
            type.contains("BABY_BRADYPNEA") -> {
                "请关注宝宝"
            }
            type.contains("BABY_AWAKE") -> {
                "活动了"
            }
            type.contains("BABY_APNEA") -> {
                "请看看宝宝"
            }
            type.contains("BABY_JUDGEMENT") -> {
                "状态有变化"
            }
            else -> {
                "休息了"
            }
        }
    }

    fun getMatsNewStrState(type: String): String {
        // Only absence, sleeping and movement are recognised here; every other code shows 休息.
        return when {
            type.contains("BABY_ABSENCE") -> {
                "离床"
            }
            type.contains("BABY_SLEEPING") -> {
                "休息"
            }
            type.contains("BABY_MOVEMENT") -> {
                "活动"
            }
            else -> {
                "休息"
            }
        }
    }

    fun getMatsStrState(
        type: String,
        count: Int,
        typeMessage: String,
        breathMessage: String
    ): Float {
        // y equals count·π/3, so sin(y) repeats every 6 counts; count 1 gives y ≈ 1.047 and sin ≈
        // 0.866.
        val y = (PI * 30 * count / 90).toFloat()
        // Absence or apnea pins the chart at a flat 30. Other states add uniform noise: tachypnea
        // gives 6+[0,40)+4·sin, spanning about 2 to 50, and resting gives 23+[0,10)+2·sin,
        // spanning about 21 to 35.
        if (typeMessage.contains("离床了") || breathMessage.contains("请看看宝宝")) {
            return 30f//离床
        } else if (breathMessage.contains("宝宝需要关注")) {
            return (Math.random() * 40).toFloat() + 6f + 4 * sin(y)
        } else if (breathMessage.contains("请关注宝宝")) {
            return (Math.random() * 40).toFloat() + 10f + 1 * sin(y)
        } else if (breathMessage.contains("活动了")) {
            return (Math.random() * 40).toFloat() + 10f + 1 * sin(y)//活动
        } else {
            return (Math.random() * 10).toFloat() + 23f + 2 * sin(y)//休息或具体
        }
    }

    fun getMatsStrState(type: String, count: Int, typeMessage: String): Float {
        val y = (PI * 30 * count / 90).toFloat()
        // Decides from the raw event codes rather than the display labels. typeMessage is
        // consulted only when no code matches, and only by exact equality with 离床了.
        if (type.contains("BABY_ABSENCE") || type.contains("BABY_APNEA")) {
            return 30f//离床
        } else if (type.contains("BABY_SLEEPING")) {
            return (Math.random() * 10).toFloat() + 23f + 2 * sin(y)//休息或具体
        } else if (type.contains("BABY_MOVEMENT")) {
            return (Math.random() * 40).toFloat() + 7f + 3 * sin(y)//活动
        } else if (type.contains("BABY_TACHYPNEA")) {
            return (Math.random() * 40).toFloat() + 6f + 4 * sin(y)
        } else if (type.contains("BABY_BRADYPNEA")) {
            return (Math.random() * 40).toFloat() + 10f + 1 * sin(y)
        } else if (TextUtils.equals(typeMessage, "离床了")) {
            return 30f//离床
        } else {
            return (Math.random() * 10).toFloat() + 23f + 2 * sin(y)//休息或具体
        }
    }

    fun getArrStr(intArray: Array<Int>): String {
        val strBuilder = StringBuilder()
        strBuilder.append("[")
        // Elements are appended with no separator, so [1, 2, 3] becomes "[123]".
        for (i in intArray.indices) {
            strBuilder.append("" + intArray[i])
        }
        strBuilder.append("]")
        return strBuilder.toString()
    }

    /**
     * 获取餐后 血糖 状态
     */
    fun getEatGlucose1Type(value: Float): Int {
        //0->偏低 1->正常 2->偏高
        val d = value.toDouble()
        // Ranges are closed on both ends and codes are 0 low, 1 normal, 2 high. Example: 9.4 gives
        // 1, 9.5 gives 2, 5.0 gives 0.
        return when {
            d in 6.7..9.4 -> {
                1
            }
            d > 9.4 -> {
                2
            }
            else -> {
                0
            }
        }
    }

    fun getEatGlucose2Type(value: Float): Int {
        //0->偏低 1->正常 2->偏高
        val d = value.toDouble()
        return when {
            // The normal band for two hours after a meal is 4.6 to 7.8 inclusive.
            d in 4.6..7.8 -> {
                1
            }
            d > 7.8 -> {
                2
            }
            else -> {
                0
            }
        }
    }

    fun getEatGlucose3Type(value: Float): Int {
        //0->偏低 1->正常 2->偏高
        val d = value.toDouble()
        return when {
            // Uses the same 3.8 to 6.1 band as the fasting check.
            d in 3.8..6.1 -> {
                1
            }
            d > 6.1 -> {
                2
            }
            else -> {
                0
            }
        }
    }

    /**
     * 获取餐前 空腹 血糖 状态
     */
    fun getNoEatGlucoseType(value: Float): Int {
        //0->偏低 1->正常 2->偏高
        val d = value.toDouble()
        // Fasting glucose: 3.8 to 6.1 inclusive is normal, e.g. 6.2 gives 2 and 3.7 gives 0.
        return when {
            d in 3.8..6.1 -> {
                1
            }
            d > 6.1 -> {
                2
            }
            else -> {
                0
            }
        }
    }

    fun getOxygenType(oxygenInt: Int): String {
        // Every value at or below 90, including 0 or negative readings, falls through to 严重偏低.
        return when {
            oxygenInt >= 95 -> {
                "正常"
            }
            oxygenInt in 91..94 -> {//91-94
                "偏低"
            }
            else -> { // 90及以下
                "严重偏低"
            }
        }
    }

    fun getSphyError(type: Byte): String {
        // Only device codes 1, 2, 3 and 5 have specific messages; code 4 and all others get the
        // generic retry text.
        return when (type) {
            0x01.toByte() -> "测量过程中没有侦测到脉搏信号"
            0x02.toByte() -> "测量错误，测量过长中干扰过大"
            0x03.toByte() -> "充气失败，充气时间过长或袖带漏气"
            0x05.toByte() -> "测量失败，测量的结果高压与低压相差太大"
            else -> "量测失败，请重新量测"
        }
    }

    /**
     * Numeric twin of getSphyTypeStr with the same thresholds and the same combining rule. Example
     * 125/70: hightType is 2 and shortType is 1, so the result is 2.
     */
    fun getSphyType(shrinkBlood: Int, diastoleBlood: Int): Int {
        //0->偏低 1->理想 2->正常 3->偏高 4->轻度 5->中度 6->重度
        val hightType: Int//高
        when (shrinkBlood) {
            in 180..Int.MAX_VALUE -> {
                return 6
            }
            in 160..179 -> {
                return 5
            }
            in 140..159 -> {
                return 4
            }
            in 131..139 -> {
                return 3
            }
            in 121..130 -> {
                hightType = 2
            }
            in 100..120 -> {
                hightType = 1
            }
            else -> {
                return 0
            }
        }
        //低
        val shortType = when {
            diastoleBlood >= 110 -> {
                6
            }
            diastoleBlood >= 100 -> {
                5
            }
            diastoleBlood >= 90 -> {
                4
            }
            diastoleBlood >= 86 -> {
                3
            }
            diastoleBlood >= 80 -> {
                2
            }
            diastoleBlood >= 60 -> {
                1
            }
            else -> {
                0
            }
        }
        // An ideal systolic returns the diastolic code directly.
        if (hightType == 1) {
            return shortType
        }
        // A normal systolic paired with an ideal diastolic is reported as normal (2).
        if (shortType == 1) {
            return 2
        }
        return shortType

    }

    fun getThermomterStr(thermom: Float): String {
        val d = thermom.toDouble()
        // Both ranges are closed and tested in order, so 37.4 reads 正常 and 39.0 reads 低烧. NaN
        // fails every comparison and ends in 高烧.
        return when {
            d < 36.3 -> {
                "低温"
            }
            d in 36.3..37.4 -> {
                "正常"
            }
            d in 37.4..39.0 -> {
                "低烧"
            }
            else -> {
                "高烧"
            }
        }
    }

    fun getThermomterType(thermom: Float): Int {
        //0->偏低 1->正常 2->低烧 3->高烧
        val d = thermom.toDouble()
        return when {
            d < 36.3 -> {
                0
            }
            d in 36.3..37.4 -> {
                1
            }
            // The low-fever check excludes 39.0, so here 39.0 falls to 3, while getThermomterStr
            // labels it 低烧.
            d > 37.4 && d < 39.0 -> {
                2
            }
            else -> {
                3
            }
        }
    }


}
