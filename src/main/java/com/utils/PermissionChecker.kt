/*
 * Requests runtime permissions and passes the result to a callback for each request. On Android
 * 6.0 and above, a random request code from 0 to 32766 keys the callback in a map. The host
 * Activity must forward onRequestPermissionsResult, which then calls the callback and removes it.
 * Earlier versions call the callback at once with every permission granted.
 */
package com.utils

import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.ActivityCompat
import java.util.Random

object PermissionChecker {
    private val random = Random()
    private val requestCallbacks: MutableMap<Int, (Array<out String>, IntArray, Boolean) -> Unit> = mutableMapOf()
    fun requestPermissions(context: Activity,
                           permissions: Array<out String>,
                           requestResult: (permissions: Array<out String>, grantResults: IntArray, success: Boolean) -> Unit
    ) {
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            val nextInt = random.nextInt(32767)
            ActivityCompat.requestPermissions(context, permissions, nextInt)
            // A repeated random code replaces the earlier pending callback under that key.
            requestCallbacks[nextInt] = requestResult
        } else {
            IntArray(permissions.size).also {
                it.fill(PackageManager.PERMISSION_GRANTED)
                requestResult.invoke(permissions, it, true)
            }
        }
    }

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Success is true unless some entry is DENIED. An empty grantResults counts as success. An
        // unknown code calls nothing, and its remove does nothing.
        requestCallbacks[requestCode]?.invoke(permissions, grantResults, !grantResults.contains(PackageManager.PERMISSION_DENIED))
        requestCallbacks.remove(requestCode)
    }
}
