/*
 * Suspends until the online-status lookup finishes, then, on a successful result, starts the
 * activity's look wait thread and sets its small state text when a line chart exists.
 */
package cn.valnovia.mamhao.smartdevice.ui

import android.text.TextUtils

import cn.valnovia.mamhao.smartdevice.bean.SleepOnlineBean

import kotlinx.coroutines.experimental.Deferred

suspend fun awaitAndStartLook(activity: SleepMatsActivity, online: Deferred<SleepOnlineBean?>
                              , countdown: Long, message: String) {
    // A null result, a failed status or null data returns without starting anything.
    online.await()?.let {
        if(!it.isSuccess()){
            return@let
        }
        if(it.data==null){
            return@let
        }
        // Only data exactly "1" starts the wait thread, using the given countdown and message.
        if(TextUtils.equals(it.data,"1")){
            activity.startLookWaitWorkThread(10000, countdown, message)
            activity.lookLineChart?.let {activity.setSmallState(message) }
        }
    }
}
