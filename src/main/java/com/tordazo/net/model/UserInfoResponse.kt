/*
 * Response whose "data" object becomes the user info bean.
 */
package com.tordazo.net.model

import cn.garrero.android.net.json.JSONField
import com.tordazo.bean.UserInfoBean

class UserInfoResponse : GeneralResponse(){
    @JSONField("data")
    var userInfo: UserInfoBean? = null
}
