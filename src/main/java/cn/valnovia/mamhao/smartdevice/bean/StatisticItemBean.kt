package cn.valnovia.mamhao.smartdevice.bean

/**
 * One row of the sleep statistics table: a caption and its value text.
 */
class StatisticItemBean {

    var title: String = ""

    var content: String = ""
}
