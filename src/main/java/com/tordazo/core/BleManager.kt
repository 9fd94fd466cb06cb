/*
 * Discovers classic Bluetooth devices through the default adapter and passes the results to
 * registered listeners. init registers one broadcast receiver, and most operations call checkInit
 * first, so they throw until init has run. startScan either starts discovery at once or parks it:
 * it waits under STATE_ON in mStateChangeActions until the receiver sees the adapter turn on, or
 * under the location permission in mPermissionGrantActions until onRequestPermissionsResult
 * reports a grant. Found devices are stored by address and pushed to weakly held callbacks on the
 * main thread, at most once per 100 ms.
 */
package com.tordazo.core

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
import android.util.Log
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.tordazo.toast
import com.tordazo.utils.ToastUtils
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * ClassicBluetooth 蓝牙管理器，
 *
 * 注意：
 * 1.须先调用init()初始化，否则会抛出异常
 */
@SuppressLint("StaticFieldLeak")
object BleManager {

    /**
     * Application context, set once by init; lateinit, so any use before init throws.
     */
    private lateinit var mContext: Context
    /**
     * Keyed by hardware address, so a device reported several times appears once; insertion order
     * keeps the order of discovery in getDevices.
     */
    private val mDevices = LinkedHashMap<String, BluetoothDevice>()
    /**
     * Appended on every found broadcast, duplicates included; only its size is read, in the log
     * line of getDevices.
     */
    private var mDevicesList = mutableListOf<BluetoothDevice>()
    /**
     * Null on hardware without Bluetooth; isSupport checks for that before the later !! uses.
     */
    internal val mAdapter by lazy { BluetoothAdapter.getDefaultAdapter() }
    /**
     * One-shot actions keyed by a BluetoothAdapter state constant; a second put for the same state
     * replaces the first.
     */
    private val mStateChangeActions = mutableMapOf<Int, Runnable>()
    /**
     * Keyed by permission name; each action runs once, then is removed, when its permission is
     * reported granted.
     */
    val mPermissionGrantActions = mutableMapOf<String, Runnable>()
    /**
     * Weak references let a listener such as an activity be collected without unregistering;
     * cleared entries are pruned during notification.
     */
    private val mScanCallbacks = mutableListOf<WeakReference<ScanCallback>>()
    private val mHandler by lazy { Handler(Looper.getMainLooper()) }
    /**
     * getAndSet makes init idempotent: only the first caller sees false and continues.
     */
    private val mInited = AtomicBoolean(false)
    /**
     * Uptime of the last delivered device notification; 0 means none has run yet.
     */
    private var lastNotifyTimeMills = 0L

    /**
     * Sent with the permission request; onRequestPermissionsResult ignores results carrying any
     * other code.
     */
    var PERMISSION_REQUEST_CODE = 41067
        private set

    /** 初始化 */
    public fun init(context: Context) {
        if (mInited.getAndSet(true)) {
            return
        }
        // The application context is kept so this singleton does not hold an activity.
        mContext = context.applicationContext

        //注册Receiver来获取蓝牙设备相关的结果
        val filter = IntentFilter(BluetoothDevice.ACTION_FOUND)
        filter.apply {
            addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)
            addAction(BluetoothAdapter.ACTION_STATE_CHANGED)
            addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED)
        }
        mContext.registerReceiver(bluetoothReceiver, filter)
        isSupport()
    }

    /** 当前手机蓝牙是否支持 */
    fun isSupport(): Boolean {
        checkInit()
        // Requires API 18 (JELLY_BEAN_MR2) as well as an adapter.
        return mAdapter != null && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2
    }

    /** 蓝牙是否打开 */
    fun isBluetoothOpen(): Boolean {
        checkInit()
        // When the !! is reached, isSupport has already ruled out a null adapter.
        return isSupport() && mAdapter!!.isEnabled
    }

    /** 关闭蓝牙 */
    fun closeBluetooth() {
        checkInit()
        if (isSupport() && isBluetoothOpen()) {
            mAdapter?.disable()
            mContext.toast("蓝牙已关闭")
        }
    }

    /** 开启蓝牙 */
    fun openBluetooth() {
        checkInit()
        if (isSupport()) {
            if (!isBluetoothOpen()) {
                // enable only starts switching the adapter on; completion arrives later as
                // ACTION_STATE_CHANGED with STATE_ON.
                GlobalScope.launch(Dispatchers.Main) {
                    mAdapter!!.enable()
                }
                ToastUtils.showShortToast("蓝牙正在打开中,请等候")
            }
        } else {
            mContext.toast("此手机不支持蓝牙设备")
        }
    }

    /** 开始扫描 */
    @SuppressLint("MissingPermission")
    fun startScan(activity: Activity) {

        // Results from earlier scans are dropped before anything else is checked.
        mDevices.clear()
        checkInit()
        val scanAction = Runnable {
            // A discovery already in progress is left running; the user is only told to wait.
            if (mAdapter?.isDiscovering == true) {
                activity.toast("正在扫描设备，请稍候")
                return@Runnable
            }
            if (checkScanPermission(activity)) {
                //只有位置权限打开了才能搜索蓝牙
                mAdapter?.startDiscovery()
                // Callbacks are notified at once, so they receive the emptied list as the new scan
                // begins.
                notifyScanCallbacksDeviceFound()
                activity.toast("正在扫描设备，请稍候")
            } else {
                activity.toast("请开启相关权限")
                // The request was just made in checkScanPermission; discovery resumes if the grant
                // is forwarded here.
                mPermissionGrantActions[Manifest.permission.ACCESS_COARSE_LOCATION] = Runnable {
                    mAdapter?.startDiscovery()
                    notifyScanCallbacksDeviceFound()
                }
            }
        }

        if (!isBluetoothOpen()) {
            openBluetooth()
            //如果蓝牙没打开，则在打开完成后再去自动执行扫描action
            mStateChangeActions.put(BluetoothAdapter.STATE_ON, scanAction)
        } else {
            // The adapter is already on, so the scan runs on the calling thread.
            scanAction.run()
        }
    }

    /** 停止扫描 */
    @SuppressLint("MissingPermission")
    fun stopScan() {
        checkInit()
        if (isSupport() && isBluetoothOpen()) {
            mAdapter?.cancelDiscovery()
        }
    }

    /** 获取扫描到的设备 */
    fun getDevices(): List<BluetoothDevice> {
        Log.e("MLOG", ">>>>>>>>>>>>>>>>>>>" + mDevicesList.size)
        // A fresh copy each call, so callers cannot change the stored map.
        return ArrayList(mDevices.values)
    }

    /**添加扫描结果回调 */
    fun addScanCallback(callback: ScanCallback) {
        mScanCallbacks.add(WeakReference(callback))
        //注册完成后立即返还当前已有设备
        callback.onDevicesChanged(getDevices())
    }


    /** 指定设备是否已连接 */
    fun isDeviceConnected(address: String): Boolean {
        if (!isBluetoothOpen()) {
            return false
        }
        // Only the GATT profile's connection state is consulted.
        val device = mAdapter!!.getRemoteDevice(address)
        val manager = mContext.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        return manager.getConnectionState(device, BluetoothProfile.GATT) == BluetoothProfile.STATE_CONNECTED
    }

    /** 请求权限跳转结果 */
    fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String?>?,
        grantResults: IntArray?
    ) {
        if (requestCode != PERMISSION_REQUEST_CODE) {
            return
        }
        checkInit()

        // Permissions and results are paired by index; getOrNull treats a shorter or null result
        // array as not granted.
        permissions?.forEachIndexed { index, permisison ->
            val result = grantResults?.getOrNull(index)
            if (result != null && result == PackageManager.PERMISSION_GRANTED) {
                Log.e("MLOG", "权限通过:$permisison")
                // Removing before running makes the parked action fire once only.
                mPermissionGrantActions.remove(permisison)?.run()
            }
        }
    }

    /**
     * Both methods run on the main thread, through the handler or the receiver.
     */
    interface ScanCallback {
        /** 设备有更新，包含设备新加入 */
        fun onDevicesChanged(device: List<BluetoothDevice>)

        /** 搜索周期结束 */
        fun onScanFinished()
    }

    /** 检查位置权限是否开启 */
    internal fun checkScanPermission(act: Activity): Boolean {
        // Below API 23 location is granted at install time, so no runtime check is needed.
        if (Build.VERSION.SDK_INT < 23) {
            return true
        }
        //系统版本号不低于23时，进行相应判断和权限申请
        // Android 6.0申请动态权限的问题
        val hasLocationPermission = ContextCompat.checkSelfPermission(
            act,
            Manifest.permission.ACCESS_COARSE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED

        if (!hasLocationPermission) {
            mContext.toast("请允许以下权限后才能继续操作")
            // The request is asynchronous; its result reaches this object only if the activity
            // forwards it to onRequestPermissionsResult.
            ActivityCompat.requestPermissions(
                act,
                arrayOf(
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                ),
                PERMISSION_REQUEST_CODE
            )
            return false
        }
        return true
    }

    //==================================callback===============================================================================
    private val notifyDeviceFoundAction = Runnable {
        // The timestamp is taken when delivery happens, not when it was scheduled.
        lastNotifyTimeMills = SystemClock.uptimeMillis()
        // An explicit iterator allows collected references to be removed during the loop.
        val iterator = mScanCallbacks.iterator()
        while (iterator.hasNext()) {
            val callback = iterator.next().get()
            Log.e("MLOG", "notifyDeviceFoundAction:callback.onDevicesChanged：")
            if (callback == null) {
                //为空说明被回收了
                iterator.remove()
            } else {
                callback.onDevicesChanged(getDevices())
            }
        }
    }

    /** 间隔100ms通知一次设备发现结果 */
    internal fun notifyScanCallbacksDeviceFound() {
        // Throttle: last delivery at 5000, find at 5030, post for 5100; another find at 5060
        // removes that post and schedules 5100 again, so both reach listeners in one delivery. A
        // find at 5300 gets a time already past, so it runs at once.
        if (lastNotifyTimeMills == 0L) {
            mHandler.post(notifyDeviceFoundAction)
        } else {
            mHandler.removeCallbacks(notifyDeviceFoundAction)
            mHandler.postAtTime(notifyDeviceFoundAction, lastNotifyTimeMills + 100)
        }
    }

    /**
     * Unlike device updates, the end of a scan is delivered directly, without throttling.
     */
    private fun notifyScanCallbacksScanFinished() {
        val iterator = mScanCallbacks.iterator()
        while (iterator.hasNext()) {
            val callback = iterator.next().get()
            if (callback == null) {
                //为空说明被回收了
                iterator.remove()
            } else {
                callback.onScanFinished()
            }
        }
    }

    //==================================================================================================================

    /** 检查是否初始化 */
    private fun checkInit() {
        // Thrown as a plain Exception; callers before init get this instead of a lateinit error.
        if (!mInited.get()) {
            throw Exception("BleManager did not init yet,please ensure to call init().")
        }
    }


    //==================================================================================================================
    // 接收消息，进行不同的判断。
    private val bluetoothReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            Log.e("MLOG", "bluetooth receiver:" + intent?.action)
            when (intent?.action) {
                // One broadcast per discovered device, carrying it in EXTRA_DEVICE.
                BluetoothDevice.ACTION_FOUND -> {//每搜索到一个设备就会发送一个该广播
                    //对于它的描述信息存在于intent的,获取到蓝牙设备的描述类
                    val device =
                        intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)
                    Log.e("MLOG", "found:" + device.name)
                    // A device reported again under the same address replaces its earlier entry.
                    mDevices.put(device.address, device)
                    mDevicesList.add(device)
                    notifyScanCallbacksDeviceFound()
                }
                BluetoothAdapter.ACTION_DISCOVERY_FINISHED -> {
                    notifyScanCallbacksScanFinished()
                }
                BluetoothAdapter.ACTION_STATE_CHANGED -> {
                    // -1 marks a missing extra, which is then ignored.
                    val state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1)
                    if (state != -1) {
                        mStateChangeActions.entries.forEach {
                            if (it.key == state) {
                                Log.e("MLOG", "蓝牙状态:" + state + ", 开始执行action:" + it)
                                // The entry is removed before it runs, so each parked action fires
                                // on one state change only.
                                mStateChangeActions.remove(it.key)
                                it.value?.run()
                            }
                        }
                    }
                }
            }
        }
    }
}
