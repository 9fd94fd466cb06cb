/*
 * A process-wide singleton wraps the default Bluetooth adapter for classic device discovery, and
 * most methods throw unless init ran first. The receiver registered by init fills a device map
 * keyed by address during discovery. It pushes throttled snapshots of that map to weakly held
 * ScanCallback listeners on the main thread. startScan turns Bluetooth on when needed and holds
 * discovery until the adapter reports STATE_ON. If location permission is missing it holds
 * discovery again, and the host Activity must forward the permission result to
 * onRequestPermissionsResult.
 */
package cn.valnovia.mamhao.smartdevice.core

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.util.Log

import cn.valnovia.mamhao.smartdevice.toast
import cn.valnovia.mamhao.smartdevice.utils.ToastUtils

import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.coroutines.experimental.async

@SuppressLint("StaticFieldLeak")
object BleManager {
    /**
     * Only permission results carrying this request code are handled by
     * onRequestPermissionsResult.
     */
    val PERMISSION_REQUEST_CODE = 41067
    private lateinit var mContext: Context

    /**
     * Keyed by device address, so a device reported several times in one scan keeps a single entry
     * holding the latest object; the LinkedHashMap keeps first-discovery order.
     */
    private val mDevices = LinkedHashMap<String, BluetoothDevice>()
    /**
     * Gets one entry per ACTION_FOUND broadcast, duplicates included, and is never cleared;
     * getDevices reads only its size, for logging.
     */
    private var mDevicesList: MutableList<BluetoothDevice> = ArrayList<BluetoothDevice>()
    val mAdapter: BluetoothAdapter? by lazy { BluetoothAdapter.getDefaultAdapter() }

    /**
     * Keyed by adapter state, so a later put for the same state replaces the pending action; each
     * action is removed before it runs, so it runs at most once.
     */
    private val mStateChangeActions = mutableMapOf<Int, Runnable>()

    /**
     * Keyed by permission name; an action is removed and run once, when that permission is
     * granted.
     */
    val mPermissionGrantActions = mutableMapOf<String, Runnable>()

    /**
     * Weak references keep listeners that are never removed from being held here; cleared entries
     * are pruned during each notification pass.
     */
    private val mScanCallbacks = mutableListOf<WeakReference<out ScanCallback>>()

    private val mHandler by lazy { Handler(Looper.getMainLooper()) }
    /**
     * Zero means no notification has been delivered yet, so the first one is posted immediately.
     */
    private var lastNotifyTimeMills = 0L
    private val notifyDeviceFoundAction = Runnable {
        // Stamped before delivery, so the next notifyScanCallbacksDeviceFound schedules 100 ms
        // after this run.
        lastNotifyTimeMills = SystemClock.uptimeMillis()
        // 通过迭代器移除已回收的回调，避免遍历时修改列表
        val iterator = mScanCallbacks.iterator()
        while (iterator.hasNext()) {
            val callback = iterator.next().get()
            Log.e("MLOG", "notifyDeviceFoundAction:callback.onDevicesChanged：")
            if (callback == null) {
                iterator.remove()
            } else {
                callback.onDevicesChanged(getDevices())
            }
        }
    }

    //标记初始化 避免未初始化就使用ble工具
    private val mInited = AtomicBoolean(false)

    interface ScanCallback {
        fun onDevicesChanged(device: List<BluetoothDevice>)
        fun onScanFinished()
    }

    /**
     * Registered without a handler, so onReceive and everything it triggers run on the main
     * thread.
     */
    private val bluetoothReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            Log.e("MLOG", "bluetooth receiver:${intent?.action}")
            when (intent?.action) {
                BluetoothAdapter.ACTION_DISCOVERY_FINISHED -> {
                    notifyScanCallbacksScanFinished()
                }
                BluetoothAdapter.ACTION_STATE_CHANGED -> {
                    // -1 is the fallback when the broadcast lacks EXTRA_STATE, and such broadcasts
                    // are ignored.
                    val curState = intent?.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1) ?: -1
                    if (curState != -1) {
                        // Only actions keyed to the new state run; actions waiting for other
                        // states stay queued.
                        for (it in mStateChangeActions) {
                            if (it.key == curState) {
                                Log.e("MLOG", "蓝牙状态:$curState, 开始执行action:$it")
                                mStateChangeActions.remove(it.key)
                                it.value.run()
                            }
                        }
                    }
                }
                BluetoothDevice.ACTION_FOUND -> {
                    val device: BluetoothDevice = intent!!.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE)
                    Log.e("MLOG", "found:${device.name}")
                    mDevices.put(device.address, device)
                    mDevicesList.add(device)
                    notifyScanCallbacksDeviceFound()
                }
            }
        }
    }

    fun init(context: Context) {
        // getAndSet makes only the first call register the receiver, and later calls do nothing.
        if (!mInited.getAndSet(true)) {
            // Holds the application context, so the static field does not keep an Activity alive.
            mContext = context.applicationContext
            val intentFilter = IntentFilter(BluetoothDevice.ACTION_FOUND)
            intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)
            intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED)
            intentFilter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED)
            mContext.registerReceiver(bluetoothReceiver, intentFilter)
            isSupport()
        }
    }

    /**
     * 是否支持蓝牙
     */
    fun isSupport(): Boolean {
        checkInit()
        // Needs both an adapter and API level 18 or higher.
        return mAdapter != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2
    }

    /**
     * 手机蓝牙是否开启
     */
    fun isBluetoothOpen(): Boolean {
        checkInit()
        if (isSupport()) {
            if (mAdapter!!.isEnabled) {
                return true
            }
        }
        return false
    }

    /**
     * 关闭蓝牙
     */
    fun closeBluetooth() {
        checkInit()
        if (isSupport() && isBluetoothOpen()) {
            mAdapter?.disable()
            toast(mContext, "蓝牙已关闭")
        }
    }

    /**
     * 打开蓝牙
     */
    fun openBluetooth() {
        checkInit()
        if (isSupport()) {
            if (!isBluetoothOpen()) {
                // enable runs in a coroutine; the adapter turning on is reported later by
                // ACTION_STATE_CHANGED, not by this call.
                async { mAdapter!!.enable() }
                ToastUtils.showShortToast("蓝牙正在打开中,请等候")
            }
        } else {
            toast(mContext, "此手机不支持蓝牙设备")
        }
    }

    /**
     * 开始扫描
     */
    fun startScan(activity: Activity) {
        // Results from earlier scans are dropped at the start of every scan.
        mDevices.clear()
        checkInit()
        val openedAction = Runnable {
            if (mAdapter?.isDiscovering == true) {
                toast(activity, "正在扫描设备，请稍候")
            } else if (checkScanPermission(activity)) {
                mAdapter?.startDiscovery()
                // Notifying right away pushes the now-empty list, so listeners clear old results.
                notifyScanCallbacksDeviceFound()
                toast(activity, "正在扫描设备，请稍候")
            } else {
                toast(activity, "请开启相关权限")
                // On grant, onRequestPermissionsResult starts discovery without repeating the
                // isDiscovering check.
                mPermissionGrantActions.put(Manifest.permission.ACCESS_COARSE_LOCATION, Runnable {
                    mAdapter?.startDiscovery()
                    notifyScanCallbacksDeviceFound()
                })
            }
        }

        if (!isBluetoothOpen()) {
            BleManager.openBluetooth()
            // Enabling is asynchronous and the STATE_ON broadcast arrives on the main thread after
            // this call returns, so registering the action after openBluetooth still catches it.
            mStateChangeActions.put(BluetoothAdapter.STATE_ON, openedAction)
        } else {
            openedAction.run()
        }
    }

    fun stopScan() {
        checkInit()
        if (isSupport() && isBluetoothOpen()) {
            mAdapter?.cancelDiscovery()
        }
    }

    fun getDevices(): List<BluetoothDevice> {
        Log.e("MLOG", ">>>>>>>>>>>>>>>>>>>" + mDevicesList.size)
        // Returns a copy, so callers cannot alter the map.
        return ArrayList<BluetoothDevice>(mDevices.values)
    }

    fun addScanCallback(callback: ScanCallback) {
        mScanCallbacks.add(WeakReference(callback))
        // Delivers the current list at once, so a late subscriber sees results found before it
        // subscribed.
        callback.onDevicesChanged(getDevices())
    }

    fun isDeviceConnected(address: String): Boolean {
        if (!isBluetoothOpen()) return false
        val device = mAdapter!!.getRemoteDevice(address)
        val manager = mContext.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        // Reports the GATT profile's connection state only.
        return manager.getConnectionState(device, BluetoothProfile.GATT) == BluetoothProfile.STATE_CONNECTED
    }

    /**
     * 检测扫描所需的定位权限 6.0以下直接返回true
     */
    fun checkScanPermission(activity: Activity): Boolean {
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            true
        } else if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            toast(mContext, "请允许以下权限后才能继续操作")
            // The answer arrives asynchronously in the Activity's onRequestPermissionsResult,
            // which must call this object's method.
            ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION), PERMISSION_REQUEST_CODE)
            false
        } else {
            true
        }
    }

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>?, grantResults: IntArray?) {
        if (requestCode == PERMISSION_REQUEST_CODE) {
            checkInit()
            // Pairs permissions with grantResults by index; getOrNull skips a missing result, and
            // a denied permission keeps its pending action.
            permissions?.forEachIndexed { index, s ->
                val isGranted = grantResults?.getOrNull(index)
                if (isGranted == PackageManager.PERMISSION_GRANTED) {
                    Log.e("MLOG", "权限通过:$s")
                    mPermissionGrantActions.remove(s)?.run()
                }
            }
        }
    }

    private fun checkInit() {
        if (!mInited.get()) {
            throw Exception("BleManager did not init yet,please ensure to call init().")
        }
    }

    /**
     * Coalesces bursts: if the last delivery was at uptime 5000 ms, calls at 5030 and 5060 each
     * cancel the pending post and reschedule it at 5100, giving one delivery; a target time
     * already past runs as soon as the main loop is free.
     */
    fun notifyScanCallbacksDeviceFound() {
        if (lastNotifyTimeMills == 0L) {
            mHandler.post(notifyDeviceFoundAction)
        } else {
            mHandler.removeCallbacks(notifyDeviceFoundAction)
            mHandler.postAtTime(notifyDeviceFoundAction, lastNotifyTimeMills + 100)
        }
    }

    /**
     * Runs synchronously on the receiver's thread, pruning cleared listeners the same way as
     * device notifications.
     */
    private fun notifyScanCallbacksScanFinished() {
        val iterator = mScanCallbacks.iterator()
        while (iterator.hasNext()) {
            val callback = iterator.next().get()
            if (callback == null) {
                iterator.remove()
            } else {
                callback.onScanFinished()
            }
        }
    }
}
