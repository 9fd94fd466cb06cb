package cn.valnovia.mamhao.smartdevice.ui

import com.project.mmhretail.chat.utils.PermissionUtils

/**
 * Granting a permission starts no follow-up action, whatever the request code is.
 */
object SleepMatsActivityPermissionGrant : PermissionUtils.PermissionGrant {
    override fun onPermissionGranted(requestCode: Int) {
        // nothing to do once the permission is granted
    }
}
