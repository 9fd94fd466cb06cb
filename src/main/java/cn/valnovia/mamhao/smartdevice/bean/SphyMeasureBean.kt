/*
 * Plain holder for pulse, pressure Ints and an arhythmia flag, without JSON mapping.
 */
package cn.valnovia.mamhao.smartdevice.bean

class SphyMeasureBean {

    var pulse: Int = 0
    var highPressure: Int = 0
    var lowPressure: Int = 0
    var arhythmia: Boolean = false
}
