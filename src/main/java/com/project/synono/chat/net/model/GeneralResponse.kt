/*
 * Response model for the JSON keys msg, info and Description; subclasses can extend it.
 */
package com.project.synono.chat.net.model

import cn.garrero.android.net.json.JSONField

open class GeneralResponse {
    @field:JSONField("msg")
    var msg: String = ""

    @field:JSONField("info")
    var info: String = ""

    @field:JSONField("Description")
    var description: String = ""

    /**
     * Exact, case-sensitive match, so any other msg, including an unset one, counts as failure.
     */
    fun isSuccess() = "success" == msg
}
