/*
 * Requests one day's sleep data from the network API for the user's account and the first family
 * member in the list.
 */
package cn.valnovia.mamhao.smartdevice.ui

import cn.garrero.android.net.UCNet
import cn.valnovia.mamhao.smartdevice.bean.FamilyMember
import cn.valnovia.mamhao.smartdevice.bean.SleepDataBean
import cn.valnovia.mamhao.smartdevice.bean.UserInfoBean
import cn.valnovia.mamhao.smartdevice.net.NetApi

 suspend fun fetchSleepData(year:String,
                             month:String,day:String,user:UserInfoBean,mBabyList:List<FamilyMember>): SleepDataBean? {
    // mBabyList must hold at least one member; only the first member's id is sent.
    return UCNet.get(NetApi::class.java).getSleepData(year,month, day, user.accountId?:"", "${mBabyList[0].id}")
}
