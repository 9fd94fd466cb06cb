/*
 * Maps one measurement record from JSON. Pressures, pulse, temperature and ids are typed numbers,
 * while times, result, blood sugar and the data file address are text. An unset field reads as 0
 * or empty, which looks the same as a real zero.
 */
package cn.valnovia.mamhao.smartdevice.bean

import cn.garrero.android.net.json.JSONField

class UserHealthData {

    @JSONField("diastole")
    var diastole: Float = 0f                //低压

    @JSONField("fAccountId")
    var fAccountId: Int = 0                 //父级账号id

    @JSONField("fFamilyId")
    var fFamilyId: Int = 0                  //家庭

    @JSONField("fUserId")
    var fUserId: Int = 0

    /**
     * This is a Long, unlike the Int ids above, so values beyond Int range survive.
     */
    @JSONField("id")
    var id: Long = 0                        //测量数据 id
    @JSONField("pulse")
    var pulse: Int = 0                      //脉率
    @JSONField("shirk")
    var shirk: Float = 0f                   //高压

    @JSONField("temperature")
    var temperature: Float = 0f             //体温
    @JSONField("roleName")
    var roleName: String = ""               //家庭成员角色
    @JSONField("result")
    var result: String = ""

    @JSONField("recordTime")
    var recordTime: String = ""             //记录时间
    @JSONField("createTime")
    var createTime: String = ""             //创建时间

    /**
     * This is a String, unlike the Float pressure and temperature fields, so it must be parsed
     * before numeric use.
     */
    @JSONField("bloodSugar")
    var bloodSugar: String = ""             //血糖

    @JSONField("timeType")
    var timeType: String = ""               //时间类型

    @JSONField("dataUrl")
    var dataUrl: String = ""                //ECG数据文件地址

    @JSONField("times")
    var times: String = ""                  //心率异常次数
}
