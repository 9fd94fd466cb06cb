/*
 * Keeps the logged-in user in memory, backed by a JSON copy in shared preferences.
 * getCurrentLoginUser returns null while the accountId preference is empty. Otherwise it reparses
 * the stored JSON when nothing is cached or babyFlag is true. saveUser replaces the cache and
 * rewrites the stored JSON but never sets accountId.
 */
package cn.valnovia.mamhao.smartdevice.bean

import android.util.Log
import cn.garrero.android.net.json.JSON
import cn.valnovia.mamhao.smartdevice.utils.SharedPreferencesUtils

object UserLoginManager {

    private var currentUser: UserInfoBean? = null

    fun getCurrentLoginUser(): UserInfoBean? {

        val accountId = SharedPreferencesUtils.getParam("accountId", "") as String

        return if (accountId == "") {
            null
        } else {

            //切换宝宝以后 刷新缓存用户信息
            val babyFlag = SharedPreferencesUtils.getParam("babyFlag", false) as Boolean
            // babyFlag is read but not cleared here, so while it stays true every call reparses
            // the JSON.
            if (currentUser == null || babyFlag) {

                val userJson = SharedPreferencesUtils.getParam("loginUser", "") as String
                Log.e("MLOG", "$userJson>>>userJson")

                try {
                    currentUser = JSON.toObject(userJson, UserInfoBean::class.java)
                } catch (e: Exception) {
                    e.printStackTrace()
                    currentUser = null
                }

                currentUser
            } else {
                currentUser
            }
        }
    }

    fun saveUser(loginUser: UserInfoBean) {
        try {
            // The cache is set before serializing, so it holds the new user even if writing fails.
            currentUser = loginUser
            val userJson = JSON.toString(loginUser)
            SharedPreferencesUtils.setParam("loginUser", userJson)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
