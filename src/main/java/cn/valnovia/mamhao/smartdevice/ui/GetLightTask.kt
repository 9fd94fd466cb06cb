/*
 * Wraps one NetApi getDayLinght call that takes only the saved accountId; run returns the call's
 * result directly.
 */
package cn.valnovia.mamhao.smartdevice.ui

import cn.garrero.android.net.UCNet
import cn.valnovia.mamhao.smartdevice.net.NetApi
import cn.valnovia.mamhao.smartdevice.utils.SharedPreferencesUtils

class GetLightTask{
    fun run() = UCNet.get(NetApi::class.java).getDayLinght(SharedPreferencesUtils.getParam("accountId","") as String)
}
