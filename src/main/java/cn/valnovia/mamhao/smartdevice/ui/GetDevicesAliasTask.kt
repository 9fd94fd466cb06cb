/*
 * Wraps one NetApi getDeviceAlias call, passing the saved accountId and the JSON string given at
 * construction.
 */
package cn.valnovia.mamhao.smartdevice.ui

import cn.garrero.android.net.UCNet
import cn.valnovia.mamhao.smartdevice.net.NetApi
import cn.valnovia.mamhao.smartdevice.utils.SharedPreferencesUtils

class GetDevicesAliasTask(private val json:String){
    fun run() =  UCNet.get(NetApi::class.java).getDeviceAlias(SharedPreferencesUtils.getParam("accountId","") as String,json)
}
