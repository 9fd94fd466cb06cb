/*
 * Waits for a sleep-status request and, if it succeeds with a non-empty list, makes the list
 * visible. When isLook() holds, it picks a delay from the first entry's stateType and starts a new
 * fetchSleepOnline request. It then passes that request, the delay and the stateType to
 * awaitAndStartLook on the UI dispatcher.
 */
package cn.valnovia.mamhao.smartdevice.ui

import android.support.v7.widget.RecyclerView
import android.view.View

import cn.valnovia.mamhao.smartdevice.R
import cn.valnovia.mamhao.smartdevice.isLook
import cn.valnovia.mamhao.smartdevice.net.model.SleepStatusResponse

import kotlinx.coroutines.experimental.Deferred
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.async
import kotlinx.coroutines.experimental.launch

/**
 * 加载睡眠状态
 */
suspend fun loadSleepStatus(activity: SleepMatsActivity, task: Deferred<SleepStatusResponse?>) {

    // Suspends until the request finishes. A null or unsuccessful response leaves the screen
    // unchanged.
    val response = task.await()

    if (response != null && response.isSuccess()) {

        val data = response.data

        if (data != null && data.size != 0) {
            activity.findViewById<RecyclerView>(R.id.recyclerview).visibility = View.VISIBLE

            if (isLook()) {

                val stateType = data?.get(0)?.stateType

                var delay: Long = 500

                // Branches are tested in order, so a stateType holding several keys takes the
                // first match. For example, "BABY_TACHYPNEA" gives 100, and a type matching none
                // keeps 500.
                when {
                    stateType!!.contains("BABY_ABSENCE") -> delay = 500

                    stateType.contains("BABY_SLEEPING") -> delay = 500

                    stateType.contains("BABY_MOVEMENT") -> delay = 300

                    stateType.contains("BABY_TACHYPNEA") -> delay = 100

                    stateType.contains("BABY_BRADYPNEA") -> delay = 1000

                    stateType.contains("BABY_AWAKE") -> delay = 500

                    stateType.contains("BABY_APNEA") -> delay = 500
                }

                val taskSleepStatus = async {
                    fetchSleepOnline(activity)
                }

                launch(UI) {
                    awaitAndStartLook(activity, taskSleepStatus, delay, stateType!!)
                }
            }
        }

        // The adapter gets the list whenever the response succeeds with a list, even when isLook() is false.
        if (data != null) activity.mAdapter?.setDate(data, true)
    }
}
