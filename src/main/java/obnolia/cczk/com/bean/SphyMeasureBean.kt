package obnolia.cczk.com.bean

//外部血压测量结果
class SphyMeasureBean{
     /**
      * All fields default to 0 or false, so an unfilled result looks the same as a zero reading.
      */
     var highPressure: Int = 0// 高压
     var lowPressure: Int = 0//低压
     var pulse: Int = 0// 脉率
     var arhythmia: Boolean = false// 是否心率不齐
}
