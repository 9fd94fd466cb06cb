/*
 * Holds a single function that takes a Context and returns nothing.
 */
package cn.valnovia.mamhao.smartdevice.utils

import android.content.Context

object StepDataProvider {

    fun get7DaysStepInfo(context: Context) {
    }
}
