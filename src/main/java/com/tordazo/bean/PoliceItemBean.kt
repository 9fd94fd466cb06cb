package com.tordazo.bean

/**
 * 存储位置报警数量
 */
class PoliceItemBean {
    //存储位置
    var id=""
    //存储位置报警数量
    var countStr = ""
    //时间
    var recordTime = ""
}
