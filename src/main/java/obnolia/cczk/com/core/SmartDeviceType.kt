/*
 * Device categories, each with a nickName label that SmartDeviceModule copies into its entries.
 */
package obnolia.cczk.com.core

enum class SmartDeviceType(val nickName: String) {
    TEMPERTURE("额温"),
    BLOODPRESSURE("血压")
    , BLOODGLUCOSE("血糖")
    , BABYHEART("胎心")
    , WRIST("智能手环")
    , WEIGHT_SCALER("智能成长秤")
    , OXYGEN("血氧")
    , SLEEPMATS("睡垫")
    , AIRCLEANER("空气净化器")
}
