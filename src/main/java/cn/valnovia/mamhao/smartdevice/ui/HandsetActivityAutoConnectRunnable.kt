/*
 * Retries the connection to the last device while the activity is not connected, but only when BLE
 * 4.0 is supported and enabled. It then reposts itself after the delay returned by
 * incConnectSpan().
 */
package cn.valnovia.mamhao.smartdevice.ui

import cn.valnovia.mamhao.smartdevice.log
import cn.valnovia.mamhao.smartdevice.postDelay

class HandsetActivityAutoConnectRunnable(val activity: HandsetActivity) : Runnable {
    override fun run() {
        log("LZW", "尝试自动连接")
        if (!activity.connectStatus) {
            if (activity.bleOperater!!.isSupportBle4_0() && activity.bleOperater!!.isBleEnabled()) {
                activity.tryToConnectLastDevice()
            }
            // keep retrying until the device is connected
            postDelay(activity, this, activity.incConnectSpan())
        }
    }
}
