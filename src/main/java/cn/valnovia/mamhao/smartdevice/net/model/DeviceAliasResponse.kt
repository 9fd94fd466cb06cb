/*
 * Extends the general list response so that the JSON "rows" array is read into DeviceAliasBean
 * entries.
 */
package cn.valnovia.mamhao.smartdevice.net.model

import cn.garrero.android.net.json.JSONField
import cn.valnovia.mamhao.smartdevice.bean.DeviceAliasBean
import com.project.synono.chat.net.model.GeneralListResponse

class DeviceAliasResponse: GeneralListResponse() {
    @JSONField("rows")
    var data: List<DeviceAliasBean>? = null
}
