/*
 * Holds the device templates from SmartDeviceModule, keyed by model name, and receives BleManager
 * scan results. Each update turns named scanned devices that match a template into separate copies
 * in smartDeviceList, keyed by advertised name. getDevices reads from there. startFinder starts
 * scanning and stores the observer that is told about updates and about the end of the scan.
 */
package obnolia.cczk.com.core

import android.app.Activity
import android.bluetooth.BluetoothDevice
import android.os.Parcel
import android.text.TextUtils
import android.util.Log

object SmartDeviceFinder : BleManager.ScanCallback {
    /**
     * Templates keyed by model name; if two have the same name, the later one wins. Nothing here
     * ever sets their bluetoothDevice.
     */
    private val smartDevices = mutableMapOf<String, SmartDevice>()
    /**
     * Found copies keyed by advertised name; a later sighting with the same name replaces the
     * entry until clearList empties the map.
     */
    private val smartDeviceList = mutableMapOf<String, SmartDevice>()

    private var mFindResultObserver: OnFindResultObserver? = null

    /**
     * Runs once, on the first access to this object, so the scan callback is registered only once.
     */
    init {
        SmartDeviceModule.devices.forEach { it ->
            smartDevices[it.modelName] = it
        }
        BleManager.addScanCallback(this)
    }

    fun findAll(): List<SmartDevice> {
        return smartDevices.values.toList()
    }

    fun clearList() {
        smartDeviceList.clear()
    }
    fun getDevice(moduleName: String): SmartDevice? {
        return smartDevices[moduleName]
    }

    fun getDevices(type: SmartDeviceType): List<SmartDevice> {
        return smartDeviceList.values.filter { it.type == type && it.bluetoothDevice != null }.toList()
    }

    fun startFinder(context: Activity, callback: OnFindResultObserver) {
        Log.e("MLOG", "Start>>>>>>>>>>>>")
        BleManager.startScan(context)
        mFindResultObserver = callback
    }

    /**
     * The observer is told after every update, even when no device matched.
     */
    override fun onDevicesChanged(device: List<BluetoothDevice>) {
        device.forEach {
            if (!TextUtils.isEmpty(it.name)) {
                Log.e("MLOG", "${it.name}>>>>>>>>>>>>>>>>>>>>>>")

                // A device matches every entry whose key appears in its name, ignoring case. A copy
                // of each match takes that name and device and is listed under the name.
                smartDevices.mapKeys { entry ->
                    var modelName = entry.key
                    var smartDevice = entry.value
                    if (it.name.contains(modelName, true)) {
                        // A Parcel round trip copies the template, so the template keeps its own
                        // name and null device. For example, advertised name "Abc-7" and key "abc"
                        // give a copy named "Abc-7", stored under "Abc-7".
                        val parcel = Parcel.obtain()
                        smartDevice.writeToParcel(parcel, 0)
                        parcel.setDataPosition(0)
                        smartDevice = SmartDevice(parcel)
                        parcel.recycle()
                        smartDevice.modelName = it.name
                        smartDevice.bluetoothDevice = it
                        smartDeviceList[it.name] = smartDevice
                        modelName = it.name
                    }
                    modelName
                }
            }
        }

        Log.e("MLOG", "onDevicesChanged:${device.size}")
        mFindResultObserver?.onDeviceFond()
    }

    override fun onScanFinished() {
        mFindResultObserver?.onFindFinish()
    }

    fun removeObserver() {
        mFindResultObserver = null
    }

    interface OnFindResultObserver {
        fun onDeviceFond()
        fun onFindFinish()
    }
}
