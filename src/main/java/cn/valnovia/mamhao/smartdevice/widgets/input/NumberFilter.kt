/*
 * Checks that an editable's text parses as a Double within the inclusive range min..max. On each
 * failure it shows a toast through the application context.
 */
package cn.valnovia.mamhao.smartdevice.widgets.input

import android.text.Editable

import cn.valnovia.mamhao.smartdevice.toast
import cn.valnovia.mamhao.smartdevice.base.BaseApp

class NumberFilter(val min: Double, val max: Double) {
    /**
     * 控件数值校验
     */
    fun check(editText: Editable?): Boolean {
        return if (editText != null) {
            val text = editText.toString()
            // Blank or non-numeric text gives null and is reported as incomplete input.
            val value = text.toDoubleOrNull()
            when {
                value == null -> {
                    toast(BaseApp.context, "数据未填写完整")
                    false
                }
                // Text "NaN" parses to NaN, so both comparisons are false and it is rejected as
                // out of range.
                !(value >= min && value <= max) -> {
                    toast(BaseApp.context, "数值必须在${min} - ${max} 之间")
                    false
                }
                else -> true
            }
        } else {
            // A null editable fails without any toast.
            false
        }
    }

}
