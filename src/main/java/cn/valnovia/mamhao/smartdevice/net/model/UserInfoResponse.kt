/*
 * Extends the general response so that the JSON "data" object is read into one UserInfoBean.
 */
package cn.valnovia.mamhao.smartdevice.net.model

import cn.garrero.android.net.json.JSONField
import cn.valnovia.mamhao.smartdevice.bean.UserInfoBean
import com.project.synono.chat.net.model.GeneralResponse

class UserInfoResponse : GeneralResponse() {

    @JSONField("data")
    var userInfo: UserInfoBean? = null
}
