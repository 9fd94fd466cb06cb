/*
 * Caches the current user in memory and keeps it as JSON in shared preferences under loginUser.
 * Reads return null without a stored accountId and re-parse the JSON whenever babyFlag is set.
 */
package com.tordazo.bean

import android.util.Log

import cn.garrero.android.net.json.JSON

import com.project.mmhretail.chat.utils.SharedPreferencesUtils

/**
 * 用户登陆信息管理
 */
object UserLoginManager {
    //此用户包括亲人
    private var currentUser: UserInfoBean? = null

    /**
     * 当前登陆用户(包括亲人)
     */
    fun getCurrentLoginUser(): UserInfoBean? {
        // An empty accountId means logged out, whatever the cache holds.
        if (SharedPreferencesUtils.getParam("accountId","") as String == "") {
            return null
        }

        val babyFlag = SharedPreferencesUtils.getParam("babyFlag",false) as Boolean
        // While babyFlag is true the cache is skipped, and the stored JSON is parsed on every
        // call.
        if (currentUser != null &&!babyFlag) {
            return currentUser
        }

        val userJson = SharedPreferencesUtils.getParam("loginUser","") as String
        Log.e("MLOG",userJson+">>>userJson")
        try {
            currentUser = JSON.toObject(
                userJson,
                UserInfoBean::class.java
            )
        } catch (e: Exception) {
            e.printStackTrace()
            currentUser = null
        }
        return currentUser
    }

    //保存用户
    fun saveUser(loginUser: UserInfoBean) {
        try {
            this.currentUser = loginUser
            // saveUser never writes accountId, so reads stay null until that key is stored.
            SharedPreferencesUtils.setParam("loginUser", JSON.toString(loginUser))
        } catch (e: Exception) {
           e.printStackTrace()
        }
    }

}
