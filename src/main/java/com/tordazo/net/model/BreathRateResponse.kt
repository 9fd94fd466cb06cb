/*
 * List response whose JSON "rows" array fills a list of breath-rate beans, null by default.
 */
package com.tordazo.net.model

import cn.garrero.android.net.json.JSONField
import com.tordazo.bean.BreathRateBean

/**
 * 呼吸数据api接口数据
 */
class BreathRateResponse : GeneralListResponse() {
    @JSONField("rows")
    var data: List<BreathRateBean>? = null
}
