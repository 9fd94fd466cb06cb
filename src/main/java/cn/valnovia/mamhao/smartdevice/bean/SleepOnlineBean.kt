/*
 * Adds a nullable string data field, mapped from JSON key data, to GeneralResponse.
 */
package cn.valnovia.mamhao.smartdevice.bean

import cn.garrero.android.net.json.JSONField
import com.project.synono.chat.net.model.GeneralResponse

class SleepOnlineBean: GeneralResponse(){

    @JSONField("data")
    var data: String? = ""
}
