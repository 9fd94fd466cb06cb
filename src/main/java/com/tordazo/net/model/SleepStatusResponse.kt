/*
 * List response mapping the "rows" array onto sleep mat status beans.
 */
package com.tordazo.net.model

import cn.garrero.android.net.json.JSONField
import com.tordazo.bean.SleepMatsBean

class SleepStatusResponse : GeneralListResponse(){
    @JSONField("rows")
    var data: List<SleepMatsBean>? = null
}
