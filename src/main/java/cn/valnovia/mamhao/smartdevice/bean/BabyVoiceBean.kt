package cn.valnovia.mamhao.smartdevice.bean

/**
 * 宝宝声音
 */
class BabyVoiceBean {
    /**
     * 心率
     */
    var heartRate = 0

    /**
     * 原始语音数据
     */
    var voiceData: ShortArray? = null
}
