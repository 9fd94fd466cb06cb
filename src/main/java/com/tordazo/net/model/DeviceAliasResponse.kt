/*
 * List response mapping the "rows" array onto device alias beans, default null.
 */
package com.tordazo.net.model

import cn.garrero.android.net.json.JSONField
import com.tordazo.bean.DeviceAliasBean

class DeviceAliasResponse : GeneralListResponse() {
    @JSONField("rows")
    var data: List<DeviceAliasBean>? = null
}
