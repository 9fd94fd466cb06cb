package com.tordazo.bean

/**
 * Pressures and pulse default to 0, so an unset measurement reads as zero.
 */
class SphyMeasureBean {
    var highPressure = 0//高压
    var lowPressure = 0//低压
    var pulse = 0//脉搏
    var arhythmia = false//是否异常
}
