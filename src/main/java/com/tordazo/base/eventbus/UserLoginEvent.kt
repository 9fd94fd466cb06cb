package com.tordazo.base.eventbus

import com.tordazo.bean.UserInfoBean

/**
 * Event carrying the logged-in user; loginUser is never null.
 */
class UserLoginEvent(val loginUser: UserInfoBean) {
}
