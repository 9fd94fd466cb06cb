/*
 * Keeps a catalogue of known device templates and turns BLE scan results into per-device copies of
 * those templates. On first use the catalogue is loaded from SmartDeviceModule, keyed by model
 * name, and the object registers itself as a BleManager scan callback. startFinder starts a scan
 * and stores one observer; each batch of results arrives in onDevicesChanged, which matches
 * advertised names against catalogue keys and fills smartDeviceList. Observer calls are posted to
 * the UI dispatcher. findAll and getDevice read the catalogue, while getDevices reads only what
 * was found.
 */
package cn.valnovia.mamhao.smartdevice.core

import android.app.Activity
import android.bluetooth.BluetoothDevice
import android.os.Parcel
import android.text.TextUtils
import android.util.Log

import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch

object SmartDeviceFinder : BleManager.ScanCallback {

    /**
     * Found devices keyed by advertised name; a repeat name replaces the earlier copy, and entries
     * stay until clearList.
     */
    private val smartDeviceList = mutableMapOf<String,SmartDevice>()
    /**
     * Catalogue keyed by modelName; a duplicate modelName in SmartDeviceModule would keep only the
     * later entry.
     */
    private val smartDevices = mutableMapOf<String,SmartDevice>()

    private var mFindResultObserver:OnFindResultObserver? = null
    interface OnFindResultObserver {
        fun onFindFinish()
        fun onDeviceFond()
    }

    /**
     * Runs once, on first access to the object, so the catalogue is filled and the callback
     * registered a single time.
     */
    init {
        SmartDeviceModule.devices.forEach  {
            smartDevices[it.modelName] = it
        }

        BleManager.addScanCallback(this)
    }

    fun findAll():List<SmartDevice>{
        return ArrayList(smartDevices.values)
    }

    fun clearList(){
        smartDeviceList.clear()
    }

    fun getDevice(moduleName:String): SmartDevice? {
        return smartDevices[moduleName]
    }

    fun getDevices(type: SmartDeviceType):List<SmartDevice>{
       return smartDeviceList.values.filter { it.type == type && it.bluetoothDevice != null }
    }

    fun startFinder(context: Activity, callback: OnFindResultObserver){
        Log.e("MLOG","Start>>>>>>>>>>>>")
        BleManager.startScan(context)
        mFindResultObserver = callback
    }

    /**
     * 寻找设备触发
     */
    override fun onDevicesChanged(device: List<BluetoothDevice>) {

        device.forEach {
            // Devices without a name are skipped because matching works only on the name.
            if (TextUtils.isEmpty(it.name)) return@forEach
            Log.e("MLOG",it.name+">>>>>>>>>>>>>>>>>>>>>>")
            // mapKeys is used only for its side effects and its result is dropped, so smartDevices
            // keys stay fixed. A scanned name matches when it contains a key, ignoring case. A
            // copy of the shared SmartDevice is listed, so the shared one is never changed.
            smartDevices.mapKeys { entry ->
                if(it.name.contains(entry.key,true)){
                    // The template is copied by writing it to a Parcel and reading it back; for
                    // example, a scanned name "jkfr-01" contains "JKFR", so the temperature
                    // template is copied and stored under "jkfr-01". If a name contains several
                    // keys, the key iterated last wins.
                    val parcel = Parcel.obtain()
                    entry.value.writeToParcel(parcel, 0)
                    parcel.setDataPosition(0)
                    val found = SmartDevice(parcel)
                    parcel.recycle()
                    found.modelName = it.name
                    found.bluetoothDevice = it
                    smartDeviceList[it.name] = found
                    it.name
                } else {
                    entry.key
                }
            }
        }


        Log.e("MLOG","onDevicesChanged:"+device.size)
        // The observer field is read when the coroutine runs, so calling removeObserver before
        // then drops the notification.
        launch (UI){
            mFindResultObserver?.onDeviceFond()
        }
    }

    /**
     * 停止搜索触发
     */
    override fun onScanFinished() {
        launch (UI) {
            mFindResultObserver?.onFindFinish()
        }
    }

    fun removeObserver(){
        mFindResultObserver = null
    }
}
