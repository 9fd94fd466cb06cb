/*
 * Base response envelope with msg, info and Description text fields. Success means msg is exactly
 * "success", compared case-sensitively.
 */
package com.tordazo.net.model

import cn.garrero.android.net.json.JSONField

open class GeneralResponse {
    @JSONField("msg")
    var msg:String = ""

    @JSONField("info")
    var info:String = ""

    @JSONField("Description")
    var description: String = ""

    fun isSuccess() :Boolean{
        return "success" == msg
    }
}
