/*
 * Same check as NumberFilter, but the text must parse as an Int within the inclusive range
 * min..max.
 */
package cn.valnovia.mamhao.smartdevice.widgets.input

import android.text.Editable

import cn.valnovia.mamhao.smartdevice.toast
import cn.valnovia.mamhao.smartdevice.base.BaseApp

class NumberFilterInt(val min: Int, val max: Int) {
    /**
     * 控件数值校验
     */
    fun check(editText: Editable?): Boolean {
        if (editText != null) {
            val text = editText.toString()
            // Text such as "3.5" or digits beyond the Int range give null, so they are reported as
            // incomplete input.
            val value = text.toIntOrNull()
            return if (value == null) {
                toast(BaseApp.context, "数据未填写完整")
                false
            } else if (min > value || max < value) {
                toast(BaseApp.context, "数值必须在${min} - ${max} 之间")
                false
            } else
                true
        }
        // A null editable fails without any toast.
        return false
    }
}
