/*
 * Keeps a Bluetooth LE link to a band alive and forwards notification text from one app package to
 * it, all from inside a notification listener service. onStartCommand registers a status callback
 * on the BLE singleton. When status 39 arrives, it installs bleServiceCallback and tries
 * connectDevice, falling back to the retry loop if that fails. Result codes in bleServiceCallback
 * then set connectState and drive the rest: 20 opens the channel, 19 restarts retries, and 36
 * sends a vibration command. Retries run on handler with a delay held in connectTimeSpan, which
 * every state change resets.
 */
package cn.valnovia.mamhao.smartdevice.core.service

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Handler
import android.provider.Settings
import android.service.notification.NotificationListenerService
import android.service.notification.StatusBarNotification
import android.util.Log

import android.support.v4.app.NotificationManagerCompat

import cn.valnovia.mamhao.smartdevice.base.Constants.Companion.LAST_CONNECT_ADDRESS
import cn.valnovia.mamhao.smartdevice.widgets.SimpleServiceCallback
import com.yc.pedometer.sdk.BLEServiceOperate
import com.yc.pedometer.sdk.WriteCommandToBLE

@SuppressLint("NewApi")
class NotificationCollectorService : NotificationListenerService() {
    /**
     * Reposts itself only while connectState is false, so it stops once connected; an exception
     * thrown before postDelayed also ends the loop. With the initial span, the delays run 25000,
     * 30000 and so on up to 60000, then stay at 60000.
     */
    private val autoConnectRunnable = object : Runnable {
        override fun run() {
            try {
                if (!connectState) {
                    // The connect attempt is skipped when BLE is unsupported or off, but the
                    // repost below still happens, so polling continues until Bluetooth is turned
                    // on.
                    if (bleOperater.isSupportBle4_0 && bleOperater.isBleEnabled) {
                        connectDevice()
                    }
                    handler.postDelayed(this, incConnectSpan())
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
    /**
     * Handler() binds to the Looper of the thread that first reads this property.
     */
    private val handler: Handler by lazy {
        Handler()
    }

    private val cmdChannel: WriteCommandToBLE by lazy {
        WriteCommandToBLE.getInstance(this)
    }
    private val bleOperater: BLEServiceOperate by lazy {
        BLEServiceOperate.getInstance(applicationContext)
    }
    /**
     * Delay in milliseconds before the next auto-connect run; it starts at 20000, grows in steps
     * of 5000 and is capped at 60000.
     */
    private var connectTimeSpan: Long = 20000L
    // ble当前的连接状态
    private var connectState: Boolean = false

    companion object {
        /**
         * Starts the service, then cycles the component so the listener is rebound; any Throwable
         * is only printed.
         */
        fun start(context: Context) {
            try {
                context.startService(Intent(context, NotificationCollectorService::class.java))
                toggleService(context)
            } catch (e: Throwable) {
                e.printStackTrace();
            }
        }

        fun stop(context: Context) {
            context.stopService(Intent(context, NotificationCollectorService::class.java))
        }
        
        /**
         * Returns false when the secure setting is absent; otherwise it does a plain substring
         * match on the package name.
         */
        fun enabled(context: Context): Boolean {
            val packageName = context.packageName
            val flat = Settings.Secure.getString(context.contentResolver, "enabled_notification_listeners")
            return flat != null && flat.contains(packageName)
        }

        fun isNotiListenerEnabled(context: Context): Boolean {
            val packageNames = NotificationManagerCompat.getEnabledListenerPackages(context)
            return packageNames.contains(context.packageName)
        }

        /**
         * Does nothing unless the listener permission is granted; the disable-then-enable order
         * leaves the component enabled, and DONT_KILL_APP keeps the process running.
         */
        fun toggleService(context: Context) {
            val appContext = context
            val packageManager = appContext.packageManager
            if(!isNotiListenerEnabled(context)){
                return
            }
            packageManager.setComponentEnabledSetting(ComponentName(appContext, NotificationCollectorService::class.java),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP)
            packageManager.setComponentEnabledSetting(ComponentName(appContext, NotificationCollectorService::class.java),
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP)
        }
    }

    /**
     * Codes other than 20, 19 and 36 are only logged.
     */
    private val bleServiceCallback = object : SimpleServiceCallback() {
        override fun OnResult(success: Boolean, result: Int) {
            Log.e("LZW-", "NotificationCollectorService:OnResult:" + result)
            when (result) {
                // connected
                20 -> {
                    setConnectState(true)
                    val bluetoothGatt = WriteCommandToBLE.getInstance(this@NotificationCollectorService)
                    bluetoothGatt.openBLEchannel()
                }
                // disconnected
                19 -> {
                    setConnectState(false)
                    // setConnectState has just reset the span, so the first retry comes 20000 ms
                    // after the disconnect.
                    startAutoConnectProcess()
                }
                // notify channel opened
                36 -> {
                    cmdChannel.sendQQWeChatVibrationCommand(1)

                }
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        Log.e("LZW", "NotificationListenerService:create")
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Log.e("LZW", "NotificationListenerService:onStartCommand")
        // 初始化服务
        bleOperater.setServiceStatusCallback { status ->
            try {
                // service ready
                if (status == 39) {
                    if (bleOperater.bleService != null) {
                        // 设置callback，在回调里实现结果处理
                        bleOperater.bleService.setICallback(bleServiceCallback)
                        // 开始连接设备
                        if (!connectDevice()) {
                            startAutoConnectProcess()
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            Log.e("LZW", "建立设备连接")

        }
        // Keeps the base class's restart behaviour.
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onDestroy() {
        // Removes a pending retry so the runnable cannot fire after the service is gone.
        handler.removeCallbacks(autoConnectRunnable)
        super.onDestroy()
        Log.e("LZW", "NotificationListenerService:destroy")
    }

    override fun onListenerConnected() {
        super.onListenerConnected()
        Log.e("LZW", "NotificationListenerService:onListenerConnected")
    }

    override fun onListenerDisconnected() {
        super.onListenerDisconnected()
        Log.e("LZW", "NotificationListenerService:onListenerDisconnected")
    }

    override fun onListenerHintsChanged(hints: Int) {
        super.onListenerHintsChanged(hints)
        Log.e("LZW", "NotificationListenerService:onListenerHintsChanged")
    }

    override fun onNotificationPosted(sbn: StatusBarNotification) {
        // Notifications from every other package are ignored.
        if (sbn.packageName == "com.tencent.mm") {
            val preferences = getSharedPreferences("share_date", Context.MODE_PRIVATE)
            // Defaults to false, so nothing is forwarded until the preference has been set to
            // true.
            val isNotify = preferences.getBoolean("isNotify", false)
            Log.e("MLOG", sbn.packageName + "......" + isNotify)
            if(isNotify){
                // When tickerText is null, nothing is sent, but the "sent" message is still logged
                // below.
                if(sbn.notification.tickerText?.toString()!=null){
                    //发送到手环
                    cmdChannel.sendTextToBle(sbn.notification.tickerText?.toString(), 2)
                }
                Log.e("LZW", "发送微信消息提醒.")
            }else{
                Log.e("LZW", "禁止微信消息提醒.")
            }

        }
    }

    override fun onNotificationRemoved(sbn: StatusBarNotification) {
        Log.e("LZW", "remove-----" + sbn.packageName)
    }

    private fun connectDevice(): Boolean {
        if (bleOperater.isSupportBle4_0 && bleOperater.isBleEnabled) {
            // The address is the last one stored under LAST_CONNECT_ADDRESS in the same
            // "share_date" preferences; a missing value becomes empty.
            val address = getSharedPreferences("share_date", Context.MODE_PRIVATE)
                    .getString(LAST_CONNECT_ADDRESS, "") ?: ""
            // Short-circuit: connect is never called with an empty address.
            if (address.length > 0 && bleOperater.connect(address)) {
                Log.e("LZW", "NotificationService connect success")
                return true
            } else {
                Log.e("LZW", "NotificationService connect failed")
                return false
            }
        } else {
            return false
        }
    }

    private fun startAutoConnectProcess() {
        // Removing first keeps a single pending run, and each call restarts the wait from the
        // current span.
        handler.removeCallbacks(autoConnectRunnable)
        handler.postDelayed(autoConnectRunnable, connectTimeSpan)
    }

    private fun incConnectSpan(): Long {
        // Example: 55000 becomes 60000, and 60000 stays at 60000.
        connectTimeSpan = if (connectTimeSpan >= 60000) 60000L else connectTimeSpan + 5000
        return connectTimeSpan
    }

    /**
     * Resetting on every change means each new retry cycle begins again at 20000 ms.
     */
    private fun setConnectState(value: Boolean) {
        // 重置timer
        connectTimeSpan = 20000L
        connectState = value
    }

}
