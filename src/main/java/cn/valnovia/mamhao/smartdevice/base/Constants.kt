package cn.valnovia.mamhao.smartdevice.base

import cn.valnovia.mamhao.smartdevice.R
import java.text.SimpleDateFormat

class Constants {
    companion object {
        /**
         * Formats use the default locale; wristDateFormat yields eight digits.
         */
        val dateFormat= SimpleDateFormat("yyyy/MM/dd HH:mm" )
        val LAST_CONNECT_ADDRESS = "last_wrist_address"
        val wristDateFormat = SimpleDateFormat("yyyyMMdd")
        val uploadDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")

        /**
         * Tab icon of a family member by FamilyMember.sex ("1" boy, "2" girl, as the app's baby
         * screens store it); callers fall back to R.drawable.moren.
         */
        val familyIconMap: Map<String, Int> = mapOf(
                "1" to R.drawable.my_center_ui_resource_baby_boy,
                "2" to R.drawable.my_center_ui_resource_baby_girl)

    }
}
