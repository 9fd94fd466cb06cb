/*
 * List response mapping the "rows" array to weight and height records.
 */
package com.tordazo.net.model

import cn.garrero.android.net.json.JSONField
import com.tordazo.bean.WeightHeightData

class UserWeightHeightResponse : GeneralListResponse() {
    @JSONField("rows")
    var data: List<WeightHeightData>? = null
}
