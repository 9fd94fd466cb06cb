/*
 * Wraps one NetApi setDeviceAlias call with the saved accountId, the bound mat from
 * BaseApp.sts300, the alias and a fixed "8".
 */
package cn.valnovia.mamhao.smartdevice.ui

import cn.garrero.android.net.UCNet
import cn.valnovia.mamhao.smartdevice.base.BaseApp
import cn.valnovia.mamhao.smartdevice.net.NetApi
import cn.valnovia.mamhao.smartdevice.utils.SharedPreferencesUtils

class SetDeviceAliasTask(private val alias:String?){
    /**
     * The !! throws NullPointerException if run is called while sts300 or its bound mat is null.
     */
    fun run() =  UCNet.get(NetApi::class.java).setDeviceAlias(SharedPreferencesUtils.getParam("accountId","") as String,BaseApp.sts300?.getBindedMat()!!,alias,"8")
}
