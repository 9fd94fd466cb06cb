/*
 * Wraps one Bluetooth LE peripheral and its GATT link, together with the service and
 * characteristic UUIDs and the protocol class name it was configured with. connect() opens the
 * link through gattCallback. A connected state starts service discovery, and discovery runs
 * initService, which sets up notifications on the read and write characteristics. Reads and
 * notifications go through onReceiveData to the data callback, and every state change goes to the
 * state observer. Being Parcelable lets a configured device be copied field by field, its
 * BluetoothDevice included.
 */
package obnolia.cczk.com.core

import obnolia.cczk.com.base.BaseApp
import obnolia.cczk.com.core.protocol.Cmd
import obnolia.cczk.com.core.protocol.DeviceProtocol
import android.annotation.TargetApi
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import android.util.Log
import androidx.annotation.RequiresApi
import java.util.UUID

class SmartDevice(var modelName: String, val nickName: String, val type: SmartDeviceType,
                  private val serviceId: UUID = DeviceConstants.SERVICE_ID,
                  private val writeId: UUID = DeviceConstants.WRITE_UUID,
                  private val readId: UUID = DeviceConstants.READ_UUID,
                  private val protocol: String = DeviceProtocol::class.java.name) : Parcelable {

    /**
     * While this is null, isReady is false and connect() only logs; SmartDeviceFinder fills it in
     * on the copies it makes for scanned devices.
     */
    var bluetoothDevice: BluetoothDevice? = null

    val isReady: Boolean
     get() = bluetoothDevice != null
    /**
     * While true, onReceiveData drops every incoming value before it reaches the data callback.
     */
    var paused = false

    /**
     * Set by connect() and cleared by disconnect(); sendData returns false and initService does
     * nothing while it is null.
     */
    var bluetoothGatt: BluetoothGatt? = null

    //连接状态监听回调
    private var stateObserver: ((newState: Int) -> Unit)? = null
    private var dataReceiveCallback: ((characteristic: BluetoothGattCharacteristic, data: ByteArray) -> Unit)? = null

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    fun connect() {
        if (!isReady) {
            Log.e("MLOG", "isReady:$isReady")
        } else {
            Log.d("MLOG", "connect:。。。。。")
            // autoConnect is false, so this makes one direct attempt; the handle is stored at
            // once, so bluetoothGatt is set before any state callback arrives.
            bluetoothGatt = bluetoothDevice!!.connectGatt(BaseApp.context, false, gattCallback)
            Log.d("MLOG", "connect: after call：=$bluetoothGatt")
        }
    }

    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private val gattCallback = object : BluetoothGattCallback() {

        // Discovery is requested only on STATE_CONNECTED, but the observer receives every new
        // state, disconnects included.
        override fun onConnectionStateChange(gatt: BluetoothGatt?, status: Int, newState: Int) {
            Log.e("MLOG", "onConnectionStateChange:$status, $newState")
            if (newState == BluetoothGatt.STATE_CONNECTED && gatt != null) {
                gatt.discoverServices()
            }
            stateObserver?.invoke(newState)
        }

        // Failed reads or a null characteristic are only logged and never reach the data callback.
        override fun onCharacteristicRead(gatt: BluetoothGatt?, characteristic: BluetoothGattCharacteristic?, status: Int) {
            Log.d("MLOG", "onCharacteristicRead:$status")
            if (status == BluetoothGatt.GATT_SUCCESS && characteristic != null) {
                onReceiveData(characteristic)
            }
        }

        override fun onCharacteristicWrite(gatt: BluetoothGatt?, characteristic: BluetoothGattCharacteristic?, status: Int) {
            Log.d("MLOG", "onCharacteristicWrite:$status")
        }

        override fun onCharacteristicChanged(gatt: BluetoothGatt?, characteristic: BluetoothGattCharacteristic?) {
            Log.d("MLOG", "onCharacteristicChanged")
            if (characteristic != null) {
                onReceiveData(characteristic)
            } else {
                Log.d("MLOG", "characteristic = null")
            }
        }

        // initService runs whatever the status is; exceptions are caught and logged, so none
        // leaves the callback.
        override fun onServicesDiscovered(gatt: BluetoothGatt?, status: Int) {
            Log.d("MLOG", "onServicesDiscovered:$status")
            try {
                initService()
            } catch (e: Exception) {
                e.printStackTrace()
                Log.d("MLOG", e.message.toString())
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : DeviceProtocol<out List<Cmd>>> getProtocol(): T {
        try {
            val clazz = Class.forName(protocol)
            val constructor = clazz.getDeclaredConstructor(SmartDevice::class.java)
            return constructor.newInstance(this) as T
        } catch (e: Exception) {
            e.printStackTrace()
            return DeviceProtocol<List<Cmd>>(this) as T
        }
    }

    /**
     * Also drops both callbacks, so they must be set again before the next connect(). Below
     * JELLY_BEAN_MR2 it does nothing.
     */
    fun disconnect() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            bluetoothGatt?.disconnect()
            bluetoothGatt?.close()
            bluetoothGatt = null
            dataReceiveCallback = null
            stateObserver = null
        }
    }

    /**
     * Unlike disconnect(), this keeps the handle and both callbacks.
     */
    fun disconnectClose() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) bluetoothGatt?.close()
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    fun sendData(date: ByteArray): Boolean {
        try {
            val gattService = bluetoothGatt?.getService(serviceId)
            val accessMeasureCharac = gattService?.getCharacteristic(readId)
            val result: Boolean
            if (bluetoothGatt != null) {
                result = bluetoothGatt?.setCharacteristicNotification(accessMeasureCharac, true) == true
                Log.d("MLOG", "accessMeasureCharac result:$result")
                val writeCharac = gattService?.getCharacteristic(writeId)
                writeCharac?.value = date
                // The write is submitted even when enabling the read notification failed; in that
                // case false is returned after the write has gone out.
                if (bluetoothGatt?.writeCharacteristic(writeCharac) != true) return false
            } else return false
            if (!result) {
                return false
            } else {
                val writeCharacteristic = gattService?.getCharacteristic(writeId)
                return bluetoothGatt?.setCharacteristicNotification(writeCharacteristic, true) == true
            }
        } catch (e: Exception) {
            Log.d("MLOG", "Error sendData:=>" + e.message)
            return false
        }
    }

    fun setStateChangedCallback(callback: (newState: Int) -> Unit) {
        stateObserver = callback
    }

    fun setOnDataReceiveCallback(callback: (characteristic: BluetoothGattCharacteristic, data: ByteArray) -> Unit) {
        dataReceiveCallback = callback
    }

    //关闭全部特征通知，再开启读、写特征的通知
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private fun initService() {
        // setCharacteristicNotification changes only local delivery; the descriptor writes below
        // are what switch notifications on at the peripheral.
        bluetoothGatt?.services?.let {
            for (gattService in it) {
                val gattCharacteristics = gattService.characteristics
                for (gattCharacteristic in gattCharacteristics) {
                    bluetoothGatt?.setCharacteristicNotification(gattCharacteristic, false)
                }
            }
        }
        val sensorService = bluetoothGatt?.getService(serviceId)
        val accessMeasureCharac = sensorService?.getCharacteristic(readId)
        if (accessMeasureCharac != null) {
            bluetoothGatt?.setCharacteristicNotification(accessMeasureCharac, true)
        }
        // Looks up the client configuration descriptor; when the characteristic or the descriptor
        // is missing, its write is skipped.
        var accessMeasureDescriptor = accessMeasureCharac?.getDescriptor(DeviceConstants.CLIENT_CHARACTERISTIC_CONFIG)
        accessMeasureDescriptor?.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
        accessMeasureDescriptor?.let { bluetoothGatt?.writeDescriptor(it) }
        val writeCharacteristic = sensorService?.getCharacteristic(writeId)
        if (writeCharacteristic != null) {
            bluetoothGatt?.setCharacteristicNotification(writeCharacteristic, true)
        }
        // The variable is reused for the write characteristic's descriptor, which gets the same
        // notification value.
        accessMeasureDescriptor = writeCharacteristic?.getDescriptor(DeviceConstants.CLIENT_CHARACTERISTIC_CONFIG)
        accessMeasureDescriptor?.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
        accessMeasureDescriptor?.let { bluetoothGatt?.writeDescriptor(it) }
    }


    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    protected fun onReceiveData(characteristic: BluetoothGattCharacteristic) {
        if (paused) {
            Log.d("MLOG", "设备暂停中..")
            return
        }
        try {
            val data = characteristic.value ?: ByteArray(0)
            Log.d("MLOG", "onReceiveData:${data.size}")
            if (dataReceiveCallback != null) dataReceiveCallback?.invoke(characteristic, data)
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("MLOG", "onReceiveData" + e.message)
        }
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, so a change to one side
     * needs the same change on the other.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        SmartDeviceType.valueOf(parcel.readString()),
        serviceId = UUID.fromString(parcel.readString()),
        writeId = UUID.fromString(parcel.readString()),
        readId = UUID.fromString(parcel.readString()),
        parcel.readString()) {
        bluetoothDevice = parcel.readParcelable(BluetoothDevice::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(modelName)
        parcel.writeString(nickName)
        parcel.writeString(type.name)
        parcel.writeString(serviceId.toString())
        parcel.writeString(writeId.toString())
        parcel.writeString(readId.toString())
        parcel.writeString(protocol)
        // Written last, to match the read after construction; it may be null.
        parcel.writeParcelable(bluetoothDevice, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so Android finds the creator as the static field that Parcelable requires.
     */
    companion object CREATOR : Parcelable.Creator<SmartDevice> {
        override fun createFromParcel(parcel: Parcel): SmartDevice {
            return SmartDevice(parcel)
        }

        override fun newArray(size: Int): Array<SmartDevice?> {
            return arrayOfNulls(size)
        }
    }

}
