package obnolia.cczk.com.bean

//胎儿心跳趋势监测
class BabyVoiceBean {
     /**
      * Null until data is assigned, so readers must check it before use.
      */
     var voiceData: ShortArray? = null//胎音心跳数据
     var heartRate = 0 // 胎心率
}
