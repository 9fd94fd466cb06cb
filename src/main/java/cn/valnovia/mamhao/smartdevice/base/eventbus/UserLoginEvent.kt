/*
 * Carries the logged-in user's UserInfoBean as an immutable event payload.
 */
package cn.valnovia.mamhao.smartdevice.base.eventbus

import cn.valnovia.mamhao.smartdevice.bean.UserInfoBean

class UserLoginEvent(val loginUser: UserInfoBean) {
}
