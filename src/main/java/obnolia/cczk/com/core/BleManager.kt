/*
 * A process-wide singleton wraps the default Bluetooth adapter for classic device discovery and
 * passes results to registered listeners. init must run first: it stores the application context
 * and registers one broadcast receiver, and most public methods throw through checkInit until it
 * has. The receiver fills the address-keyed device map and triggers throttled main-thread
 * notifications to weakly held ScanCallbacks. startScan can postpone its discovery work in two
 * ways: it stores the work under STATE_ON until the adapter turns on, or under a permission name
 * until onRequestPermissionsResult reports that permission granted.
 */
package obnolia.cczk.com.core

import obnolia.cczk.com.toast
import obnolia.cczk.com.utils.ToastUtils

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

import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 蓝牙管理器
 */
@SuppressLint("StaticFieldLeak")
object BleManager {

    /**
     * Set once by init to the application context, so the singleton never holds on to an Activity.
     */
    private lateinit var mContext: Context
    /**
     * Passed to requestPermissions; onRequestPermissionsResult ignores results carrying any other
     * code.
     */
    val PERMISSION_REQUEST_CODE = 41067

    /**
     * Listener for scan progress; it is stored only through a WeakReference, so a callback nothing
     * else references is dropped at the next notification.
     */
    interface ScanCallback {
        fun onDevicesChanged(device: List<BluetoothDevice>)
        fun onScanFinished()
    }

    /**
     * Found devices keyed by hardware address, so a device reported twice replaces its earlier
     * entry; startScan clears it.
     */
    private val mDevices = mutableMapOf<String, BluetoothDevice>()
    private val mDevicesList: MutableList<BluetoothDevice> = ArrayList()
    private val mAdapter by lazy { BluetoothAdapter.getDefaultAdapter() }
    /**
     * Deferred actions keyed by an adapter state value; the receiver removes and runs an entry
     * when ACTION_STATE_CHANGED reports that state, and a later startScan overwrites the one
     * pending STATE_ON action.
     */
    private val mStateChangeActions = mutableMapOf<Int, Runnable>()
    /**
     * Uptime of the last callback dispatch; zero means no dispatch has happened yet, which makes
     * the first notification post immediately.
     */
    private var lastNotifyTimeMills = 0L
    /**
     * Actions waiting on a permission name; each runs at most once, because it is removed when
     * that permission is granted.
     */
    val mPermissionGrantActions = mutableMapOf<String, Runnable>()

    private val mScanCallbacks = mutableListOf<WeakReference<ScanCallback>>()
    private val mHandler by lazy { Handler(Looper.getMainLooper()) }
    private val mInited = AtomicBoolean(false)

    fun init(context: Context) {
        // getAndSet checks and marks in one atomic step, so a second or concurrent init returns
        // without registering the receiver again.
        if (mInited.getAndSet(true)) {
            return
        }

        mContext = context.applicationContext
        val filter = IntentFilter(BluetoothDevice.ACTION_FOUND)
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED)
        filter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED)
        mContext.registerReceiver(bluetoothReceiver, filter)
        isSupport()
    }

    /**
     * 是否支持蓝牙
     * @return Boolean
     */
    fun isSupport(): Boolean {
        checkInit()
        // Support needs both a default adapter and API 18 or later.
        return mAdapter != null&&Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2
    }

    fun isBluetoothOpen(): Boolean {
        checkInit()
        // isSupport is checked first, so the adapter is dereferenced only when it exists.
        return isSupport() && mAdapter!!.isEnabled
    }
    fun closeBluetooth() {
        checkInit()
        if (isSupport() && isBluetoothOpen()) {
        }
    }

    fun openBluetooth() {
        checkInit()
        if (isSupport()) {
            if (!isBluetoothOpen()) {
                // enable() runs on a background coroutine and is not awaited; the adapter later
                // reports STATE_ON through the receiver.
                GlobalScope.launch(Dispatchers.Default) {
                    mAdapter!!.enable()
                }
                ToastUtils.showShortToast("蓝牙正在打开中,请等候")
            }
        } else {
            toast(mContext, "此手机不支持蓝牙设备")
        }
    }

    /**
     * 开始搜索
     */
    fun startScan(activity: Activity) {
        mDevices.clear()
        checkInit()
        // The scan work is wrapped so it can run now or be replayed later, once the adapter is on.
        val action = Runnable {
            // If discovery is already running, it is not restarted, and the cleared map refills
            // from the ongoing discovery.
            if (mAdapter?.isDiscovering == true) {
                toast(activity, "正在扫描设备，请稍候")
                return@Runnable
            }
            if (checkScanPermission(activity)) {
                mAdapter?.startDiscovery()
                // An immediate notification lets callbacks see the emptied list before new devices
                // arrive.
                notifyScanCallbacksDeviceFound()
                toast(activity, "正在扫描设备，请稍候")
            } else {
                toast(activity, "请开启相关权限")
                // checkScanPermission has already asked for the permission; this runnable starts
                // discovery once it is granted.
                mPermissionGrantActions[Manifest.permission.ACCESS_COARSE_LOCATION] = Runnable {
                    mAdapter?.startDiscovery()
                    notifyScanCallbacksDeviceFound()
                }
            }
        }
        if (!isBluetoothOpen()) {
            openBluetooth()
            // The receiver runs this action after the enable request takes effect.
            mStateChangeActions[BluetoothAdapter.STATE_ON] = action
        } else {
            action.run()
        }


    }

    /**
     * 停止搜索
     */
    fun stopScan() {
        checkInit()
        if (isSupport() && isBluetoothOpen()) {
            mAdapter?.cancelDiscovery()
        }
    }

    fun getDevices(): List<BluetoothDevice> {
        Log.e("MLOG", ">>>>>>>>>>>>>>>>>>>" + mDevicesList.size)
        // Returns a new list built from the map values, so callers can keep it while the map keeps
        // changing.
        return mDevices.values.toMutableList()
    }

    fun addScanCallback(callback: ScanCallback) {
        mScanCallbacks.add(WeakReference(callback))
        // A new callback immediately receives the current device list.
        callback.onDevicesChanged(getDevices())
    }

    /**
     * 是否连接设备
     * @param address String
     * @return Boolean
     */
    fun isDeviceConnected(address: String): Boolean {
        if (!isBluetoothOpen()) {
            return false
        }
        val device = mAdapter!!.getRemoteDevice(address)
        val manager = mContext.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        // Connection state is read for the GATT profile, so only a GATT connection counts as
        // connected.
        return manager.getConnectionState(device, BluetoothProfile.GATT) == BluetoothProfile.STATE_CONNECTED
    }

    fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>?,
        grantResults: IntArray?
    ) {
        if (requestCode != PERMISSION_REQUEST_CODE) {
            return
        }
        checkInit()
        // Permissions and results are paired by index; getOrNull treats a missing result as not
        // granted instead of throwing.
        permissions?.forEachIndexed { index, perm ->
            if (grantResults?.getOrNull(index) == PackageManager.PERMISSION_GRANTED) {
                Log.e("MLOG", "权限通过:" + perm)
                mPermissionGrantActions.remove(perm)?.run()
            }
        }

    }

    internal fun checkScanPermission(activity: Activity): Boolean {
        // Below Marshmallow, permissions are granted at install time.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true
        }
        if (ContextCompat.checkSelfPermission(
                activity, Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            toast(mContext, "请允许以下权限后才能继续操作")
            ActivityCompat.requestPermissions(
                activity,
                arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION),
                PERMISSION_REQUEST_CODE
            )
            // A false result means the request is pending; the answer arrives through
            // onRequestPermissionsResult.
            return false
        }
        return true
    }

    private val bluetoothReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                BluetoothDevice.ACTION_FOUND -> {
                    val device =
                        intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)

                        Log.e("MLOG", "found:${device.name}")
                        mDevices[device.address] = device
                        mDevicesList.add(device)
                        notifyScanCallbacksDeviceFound()
                }
                BluetoothAdapter.ACTION_DISCOVERY_FINISHED -> {
                    notifyScanCallbacksScanFinished()
                }
                BluetoothAdapter.ACTION_STATE_CHANGED -> {
                    // 准备好了,执行需要执行的action
                    val state = intent?.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1) ?: -1
                    // -1 is the default used when the state extra is absent, and such broadcasts
                    // are ignored.
                    if (state != -1) {
                        mStateChangeActions.forEach {
                            if (it.key == state) {
                                Log.e("MLOG", "蓝牙状态:${state}, 开始执行action:${it}")
                                mStateChangeActions.remove(it.key)
                                it.value.run()
                            }
                        }
                    }
                }
            }
        }
    }
    /**
     * Sends the current list to each live callback and drops cleared references; iterating a copy
     * allows removal during the loop.
     */
    private val notifyDeviceFoundAction = Runnable {
        lastNotifyTimeMills = SystemClock.uptimeMillis()
        mScanCallbacks.toList().forEach {
            val callback = it.get()
            Log.e("MLOG", "notifyDeviceFoundAction:callback.onDevicesChanged：")
            if (callback == null) {
                mScanCallbacks.remove(it)
            } else {
                callback.onDevicesChanged(getDevices())
            }
        }
    }

    /**
     * After the first dispatch, any pending post is cancelled and rescheduled at the last dispatch
     * plus 100 ms of uptime. For example, with the last dispatch at 5000 ms, found events at 5020
     * and 5060 both target 5100, and only one dispatch runs.
     */
    internal fun notifyScanCallbacksDeviceFound() {
        if (lastNotifyTimeMills == 0L) {
            mHandler.post(notifyDeviceFoundAction)
        } else {
            mHandler.removeCallbacks(notifyDeviceFoundAction)
            mHandler.postAtTime(
                notifyDeviceFoundAction, lastNotifyTimeMills + 100
            )
        }
    }

    private fun notifyScanCallbacksScanFinished() {
        // Iterates over a copy so that dead references can be removed from the real list during
        // the loop.
        mScanCallbacks.toList().forEach {
            val callback = it.get()
            if (callback == null) {
                mScanCallbacks.remove(it)
            } else {
                callback.onScanFinished()
            }
        }
    }

    private fun checkInit() {
        if (!mInited.get()) {
            // A plain Exception is thrown, so callers that skip init fail on their first call.
            throw Exception("BleManager did not init yet,please ensure to call init().")
        }
    }
}
