/*
 * Handles results reported by the wristband service and maps numeric status codes to actions on
 * the owning HandsetActivity. Each status first posts a HandsetEvent on the default EventBus. The
 * two sync-finished codes then record a local test timestamp and notify the activity. The connect
 * and disconnect codes update connectStatus and cancel the pending autoConnectAction.
 */
package cn.valnovia.mamhao.smartdevice.ui

import cn.valnovia.mamhao.smartdevice.log
import cn.valnovia.mamhao.smartdevice.postDelay
import cn.valnovia.mamhao.smartdevice.removeCallback
import cn.valnovia.mamhao.smartdevice.bean.HandsetEvent
import cn.valnovia.mamhao.smartdevice.utils.LocalTestUtils
import cn.valnovia.mamhao.smartdevice.utils.TimeUtils
import cn.valnovia.mamhao.smartdevice.widgets.SimpleServiceCallback

import java.util.Date

import org.greenrobot.eventbus.EventBus

class HandsetActivityBleServiceCallback(private val activity: HandsetActivity) : SimpleServiceCallback() {
    override fun OnResult(succ: Boolean, status: Int) {
        log("LZW", "OnResult:" + status);
        // This is posted before the switch, so subscribers hear about every status, including
        // codes with no branch below, such as 21.
        EventBus.getDefault().post(HandsetEvent());
        when (status) {

            // step data sync finished
            2 -> {
                // Stores the current time as a test record of the handset type before the activity
                // is told that the step sync has finished.
                LocalTestUtils.getInstance().addNewTestData(TimeUtils.getSateTime(Date()), LocalTestUtils.HANDSET_TYPE)
                log("LZW", "计步数据同步完成")

                activity.onStepDataSyncFinish()
            }

            // sleep data sync finished
            5 -> {
                LocalTestUtils.getInstance().addNewTestData(TimeUtils.getSateTime(Date()), LocalTestUtils.HANDSET_TYPE)
                log("LZW", "睡眠数据同步完成")
                activity.onSleepDataSyncFinish();

            }

            // start a full step data sync shortly afterwards
            6 -> {
                // The full step sync starts 100 ms later. If cmdChannel is null at that point,
                // nothing is sent.
                postDelay(activity,100) {
                    activity.cmdChannel?.syncAllStepData()
                }
            }

            // device disconnected
            19 -> {
                activity.isStopHand(true)
                log("LZW", "手环断开连接")
                // The flag is cleared here, so a later run of the auto-connect runnable would try
                // to connect again.
                activity.connectStatus = false
                removeCallback(activity, activity.autoConnectAction)
            }

            // device connected
            20 -> {
                activity.onDeviceConnected()
                log("LZW", "手环已连接成功")
                // Both the removal and the flag stop retries. The runnable also checks
                // connectStatus before it reposts itself.
                removeCallback(activity, activity.autoConnectAction)
                activity.connectStatus = true
            }

            21 -> {
                log("LZW", "摇一摇")
            }
        }
    }

    override fun onIbeaconWriteCallback(succ: Boolean, `val`: Int, count: Int, cmd: String?) {
        log("LZW", "onIbeaconWriteCallback");
    }
}
