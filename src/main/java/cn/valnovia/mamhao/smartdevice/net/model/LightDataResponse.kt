/*
 * Extends the general response so that the JSON "data" object is read into one LightInfoBean.
 */
package cn.valnovia.mamhao.smartdevice.net.model

import cn.garrero.android.net.json.JSONField
import cn.valnovia.mamhao.smartdevice.bean.LightInfoBean
import com.project.synono.chat.net.model.GeneralResponse

class LightDataResponse: GeneralResponse() {

    @JSONField("data")
    var data: LightInfoBean? = null

}
