/*
 * Holds a preference key and three shared SimpleDateFormat instances, with minute, day and second
 * precision, reached through the companion object.
 */
package obnolia.cczk.com.base

import java.text.SimpleDateFormat

class Constants {
    companion object {
        val LAST_CONNECT_ADDRESS = "last_wrist_address"
        val dateFormat = SimpleDateFormat("yyyy/MM/dd HH:mm")
        val wristDateFormat = SimpleDateFormat("yyyyMMdd")
        val uploadDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    }
}
