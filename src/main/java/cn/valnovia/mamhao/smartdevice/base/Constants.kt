package cn.valnovia.mamhao.smartdevice.base

import java.text.SimpleDateFormat

class Constants {
    companion object {
        /**
         * Formats use the default locale; wristDateFormat yields eight digits.
         */
        val dateFormat= SimpleDateFormat("yyyy/MM/dd HH:mm" )
        val LAST_CONNECT_ADDRESS = "last_wrist_address"
        val wristDateFormat = SimpleDateFormat("yyyyMMdd")
        val uploadDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")

    }
}
