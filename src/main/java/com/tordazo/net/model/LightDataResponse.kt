/*
 * Response whose "data" object maps to a single light-info bean.
 */
package com.tordazo.net.model

import cn.garrero.android.net.json.JSONField
import com.tordazo.bean.LightInfoBean

class LightDataResponse :GeneralResponse(){
    @JSONField("data")
    var data: LightInfoBean? = null
}
