/*
 * Uploads the formatted sleep time and status; a null sleepTime skips the upload.
 */
package cn.valnovia.mamhao.smartdevice.ui

import cn.valnovia.mamhao.smartdevice.base.BaseApp

fun uploadBabyStatus(activity: SleepMatsActivity, sleepTime: String?, babyStatus: String) {
    sleepTime?.let {
        val sdf = BaseApp.sdf
        // A non-numeric time string makes toLong throw NumberFormatException.
        activity.uploadSleepStatus(sdf.format(it.toLong()), babyStatus)
    }
}
