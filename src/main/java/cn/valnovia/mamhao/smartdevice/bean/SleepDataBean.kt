package cn.valnovia.mamhao.smartdevice.bean

import cn.garrero.android.net.json.JSONField

/**
id	string	主键id
fAccountId	string	用户子账号ID
fUserId	string	fUserId
fFamilyId	string	家属表id
roleName	string	角色名称
createTime	string	创建时间
year	string	年
month	string	月
day	string	日
sleep	string	分数
quality	string	质量
 */
class SleepDataBean {

    /**
     * id
     */
    @JSONField("id")
    var id = ""

    /**
     * 用户子账号id
     */
    @JSONField("fAccountId")
    var fAccountId = ""

    /**
     * 用户id
     */
    @JSONField("fUserId")
    var fUserId = ""

    /**
     * 家属id
     */
    @JSONField("fFamilyId")
    var fFamilyId = ""

    /**
     * 家属姓名
     */
    @JSONField("roleName")
    var roleName = ""

    /**
     * 创建时间
     */
    @JSONField("createTime")
    var createTime = ""

    /**
     * 年
     */
    @JSONField("year")
    var year = ""

    /**
     * 月
     */
    @JSONField("month")
    var month = ""

    /**
     * 日
     */
    @JSONField("day")
    var day = ""

    /**
     * 睡眠分数
     */
    @JSONField("sleep")
    var sleep = ""

    /**
     * 睡眠质量
     */
    @JSONField("quality")
    var quality = ""
}
