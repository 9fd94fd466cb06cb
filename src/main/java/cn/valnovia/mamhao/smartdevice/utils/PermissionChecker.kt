/*
 * Requests runtime permissions and hands each result to the caller's lambda: requestPermissions
 * stores the lambda under a random request code, and the activity must forward its
 * onRequestPermissionsResult here so the lambda runs once and is dropped.
 */
package cn.valnovia.mamhao.smartdevice.utils

import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build
import android.support.v4.app.ActivityCompat

import java.util.Random

object PermissionChecker {

    /**
     * 存储回调的映射关系
     */
    private val requestCallbacks = mutableMapOf<Int, (ps: Array<out String>, rets: IntArray, isAllSuccess: Boolean) -> Unit?>()
    private val random = Random()
    //权限检测
    fun requestPermissions(context: Activity, permissions: Array<String>, requestResult: (permissions: Array<out String>, grantResults: IntArray, isAllSuccess: Boolean) -> Unit?) {
        if (Build.VERSION.SDK_INT >= 23) {
            val requestCode = random.nextInt(32767)
            ActivityCompat.requestPermissions(context, permissions, requestCode)
            requestCallbacks[requestCode] = requestResult
        } else {
            // Below API 23 permissions are granted at install, so the lambda runs at once with
            // every result GRANTED and true.
            val grantResults = IntArray(permissions.size)
            grantResults.fill(PackageManager.PERMISSION_GRANTED)
            requestResult(permissions, grantResults, true)
        }
    }

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        val callback = requestCallbacks[requestCode]
        // An empty grantResults, as from a cancelled request, is reported as not all granted.
        callback?.invoke(permissions, grantResults, grantResults.isNotEmpty() && !grantResults.contains(PackageManager.PERMISSION_DENIED))
        // With the entry removed, a repeated result for the same code finds no callback and does
        // nothing.
        requestCallbacks.remove(requestCode)
    }
}
