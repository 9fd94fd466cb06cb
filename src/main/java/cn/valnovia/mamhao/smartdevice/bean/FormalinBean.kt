package cn.valnovia.mamhao.smartdevice.bean

/**
 * One day of formaldehyde readings, kept as JSON in the "formalinHistory" preference. The
 * concentrations (mg/m³) are stored as the text shown on screen.
 */
class FormalinBean {

    /**
     * Day of the readings, as TimeUtils.getDaySateTime gives it.
     */
    var time: String = ""

    /**
     * Mean of the day's highest and lowest reading.
     */
    var mean: String = ""

    var lowCount: String = ""

    var hightCount: String = ""
}
