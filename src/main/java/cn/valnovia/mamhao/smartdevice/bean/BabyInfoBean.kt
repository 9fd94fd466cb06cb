/*
 * Mutable holder for a baby's profile; strings default to empty and gender to zero, with no JSON
 * annotations.
 */
package cn.valnovia.mamhao.smartdevice.bean

class BabyInfoBean {
    /**
     * 宝宝id
     */
    var babyId = ""
    /**
     * 宝宝姓名
     */
    var babyName = ""

    /**
     * 性别
     */
    var babyGender = 0

    /**
     * 生日
     */
    var babyBirthday = ""

    /**
     * 年龄
     */
    var babyAgeDes = ""

    /**
     * 头像
     */
    var babyAvatar = ""
}
