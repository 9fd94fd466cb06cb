package cn.valnovia.mamhao.smartdevice.ui

import cn.garrero.android.net.UCNet
import cn.valnovia.mamhao.smartdevice.bean.SleepOnlineBean
import cn.valnovia.mamhao.smartdevice.net.NetApi

suspend fun fetchSleepOnline(activity: SleepMatsActivity):SleepOnlineBean? {
    val api = UCNet.get(NetApi::class.java)
    // A null user or accountId becomes the string "null" here.
    return api.getSleepOnline(activity.user?.accountId+"")
}
