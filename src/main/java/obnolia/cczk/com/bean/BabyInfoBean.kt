/*
 * Mutable holder of a baby's profile fields, each defaulting to zero or an empty string.
 */
package obnolia.cczk.com.bean

class BabyInfoBean{
    var babyGender: Int = 0
    var babyAgeDes: String = ""
    var babyAvatar: String = ""
    var babyBirthday: String = ""
    var babyId: String = ""
    var babyName: String = ""
}
