/*
 * Adds the raw JSON data field to GeneralResponse as a nullable string.
 */
package com.tordazo.bean

import cn.garrero.android.net.json.JSONField

import com.tordazo.net.model.GeneralResponse

/**
 * 睡眠分期数据
 */
class SleepOnlineBean : GeneralResponse() {

    @JSONField("data")
    var data: String? = ""
}
