/*
 * Holds start and end hour and minute strings and sends them, with the saved accountId, in one
 * NetApi setDayLinght call.
 */
package cn.valnovia.mamhao.smartdevice.ui

import cn.garrero.android.net.UCNet
import cn.valnovia.mamhao.smartdevice.net.NetApi
import cn.valnovia.mamhao.smartdevice.utils.SharedPreferencesUtils

class SettingDayLightTask(private val startHour:String,private val startMinute:String
                          ,private val endHour:String,private val endMinute:String){
    /**
     * In this call the accountId goes between the start minute and the end hour, not after the
     * four time values.
     */
    fun run() = UCNet.get(NetApi::class.java).setDayLinght(startHour,startMinute
    ,SharedPreferencesUtils.getParam("accountId","") as String,endHour,endMinute)
}
