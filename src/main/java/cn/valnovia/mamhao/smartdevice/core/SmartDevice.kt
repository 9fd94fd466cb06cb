/*
 * Wraps one Bluetooth LE peripheral: it holds the device's identifying fields and UUIDs, opens a
 * GATT connection, and passes connection state and incoming characteristic data to callbacks the
 * caller registers. connect() hands gattCallback to connectGatt. When the connection comes up,
 * that callback starts service discovery, and once services are found initService turns on
 * notifications for the read and write characteristics. Notified or read values flow through
 * onReceiveData to the data callback unless paused is set. disconnect clears both callbacks, so a
 * reused instance needs them set again, and the class is Parcelable so it can travel between
 * components.
 */
package cn.valnovia.mamhao.smartdevice.core

import android.annotation.TargetApi
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import android.support.annotation.RequiresApi
import android.util.Log

import cn.valnovia.mamhao.smartdevice.base.BaseApp
import cn.valnovia.mamhao.smartdevice.core.protocol.Cmd
import cn.valnovia.mamhao.smartdevice.core.protocol.DeviceProtocol

import java.util.UUID

import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch

/**
 * The three UUIDs default to DeviceConstants values, and protocol holds a class name that
 * getProtocol instantiates by reflection.
 */
open class SmartDevice(
        var modelName: String,
        val nickName: String,
        val type: SmartDeviceType,
        private val serviceId: UUID = DeviceConstants.SERVICE_ID,         //服务ID
        private val writeId: UUID = DeviceConstants.WRITE_UUID,
        private val readId: UUID = DeviceConstants.READ_UUID,
        private val protocol: String = DeviceProtocol::class.java.name
) : Parcelable {

    /**
     * Named CREATOR so that Android's Parcelable lookup finds it as the companion object.
     */
    companion object CREATOR : Parcelable.Creator<SmartDevice> {
        override fun createFromParcel(parcel: Parcel): SmartDevice {
            return SmartDevice(parcel)
        }

        override fun newArray(size: Int): Array<SmartDevice?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: model name, nickname, type
     * name, the service, write and read UUID strings, the protocol class name, then the device.
     * Changing one side without the other shifts every later field.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            SmartDeviceType.valueOf(parcel.readString()),
            UUID.fromString(parcel.readString()),
            UUID.fromString(parcel.readString()),
            UUID.fromString(parcel.readString()),
            parcel.readString()) {
        bluetoothDevice = parcel.readParcelable(BluetoothDevice::class.java.classLoader)
    }

    /**
     * 是否准备好连接
     */
    private var isReady = false

    private fun setReady(isReady: Boolean) {
        this.isReady = isReady
    }

    var paused = false

    /**
     * Readiness here depends only on whether bluetoothDevice has been set, either directly or from
     * a parcel.
     */
    fun isReady(): Boolean {
        return bluetoothDevice != null
    }


    var bluetoothDevice: BluetoothDevice? = null

    var bluetoothGatt: BluetoothGatt? = null

    private var dataReceiveCallback: ((BluetoothGattCharacteristic, ByteArray) -> Unit)? = null
    private var stateObserver: ((Int) -> Unit)? = null

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    fun connect() {
        if (!isReady()) {
            Log.e("MLOG", "isReady:${isReady()}")
            return
        } else {
            Log.d("MLOG", "connect:。。。。。")
            // With autoConnect false, Android makes a direct connection attempt. The returned
            // handle is stored for sendData, initService and disconnect, while results arrive
            // later in gattCallback.
            bluetoothGatt = bluetoothDevice!!.connectGatt(BaseApp.context, false, gattCallback)
            Log.d("MLOG", "connect: after call：=$bluetoothGatt")
        }
    }

    /**
     * 获取设备对应的协议
     */
    fun <T : DeviceProtocol<List<Cmd>>> getProtocol(): T {
        // Loads the class named by protocol and calls its constructor that takes a SmartDevice,
        // passing this instance, so that class must declare exactly that constructor.
        return try {
            val aClass = Class.forName(protocol)
            val con = aClass.getDeclaredConstructor(SmartDevice::class.java)
            con.newInstance(this) as T
        } catch (e: Exception) {
            e.printStackTrace()
            // Any failure, such as an unknown class name or a missing constructor, falls back to a
            // plain DeviceProtocol bound to this device.
            DeviceProtocol<List<Cmd>>(this) as T
        }
    }

    /**
     * 断开并销毁连接
     */
    fun disconnect() {
        // Disconnects, releases the GATT handle and drops both callbacks, so connect() and the
        // callback setters must be called again. Below API 18 nothing happens.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            bluetoothGatt?.disconnect()
            bluetoothGatt?.close()
            bluetoothGatt = null;
            dataReceiveCallback = null
            stateObserver = null;
        }
    }

    /**
     * 断开连接但是保留连接实例
     */
    fun disconnectClose() {
        // Only closes the handle; the bluetoothGatt reference and both callbacks are kept.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            bluetoothGatt?.close()
        }
    }

    /**
     * 发送数据
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    fun sendData(date: ByteArray): Boolean {
        // Becomes true only if every step below succeeds, so the result reports whether
        // notification was enabled on both characteristics, not merely whether the write was
        // queued.
        var notifySuccess = false
        try {
            //获取蓝牙服务
            val gattService = bluetoothGatt?.getService(serviceId)
            val accessMeasureCharac = gattService?.getCharacteristic(readId)
            // The block runs only when bluetoothGatt is non-null; result is whether local
            // notification was enabled on the read characteristic.
            bluetoothGatt?.setCharacteristicNotification(accessMeasureCharac, true)?.let { result ->
                Log.d("MLOG", "accessMeasureCharac result:" + result)
                val hrmCharac = gattService?.getCharacteristic(writeId)
                hrmCharac?.value = date
                // A rejected write returns false at once. If notification on the read
                // characteristic returned false, the data is still written but the method returns
                // false.
                if (bluetoothGatt?.writeCharacteristic(hrmCharac) != true) return false
                if (result) {
                    bluetoothGatt?.setCharacteristicNotification(hrmCharac, true)?.apply {
                        notifySuccess = this
                    }
                }
            }
        } catch (ex: Exception) {
            Log.d("MLOG", "Error ${"sendData"}:=>${ex.message}")
        }
        // An exception inside the block is only logged, and the method returns whatever
        // notifySuccess held at that point.
        return notifySuccess
    }

    /**
     * These methods run on a Bluetooth binder thread rather than the main thread; only the state
     * observer is moved to UI.
     */
    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private val gattCallback = object : BluetoothGattCallback() {
        override fun onConnectionStateChange(gatt: BluetoothGatt?, status: Int, newState: Int) {
            Log.e("MLOG", "onConnectionStateChange:$status, $newState")
            // Discovery starts only once connected, and its result comes back in
            // onServicesDiscovered.
            if (newState == BluetoothGatt.STATE_CONNECTED) {
                gatt?.discoverServices()
            }
            // The observer gets the raw newState for every change, disconnects included, on the UI
            // thread through a coroutine; status is only logged.
            launch(UI) { stateObserver?.invoke(newState) }
        }

        override fun onCharacteristicRead(gatt: BluetoothGatt?, characteristic: BluetoothGattCharacteristic?, status: Int) {
            Log.d("MLOG", "onCharacteristicRead:$status")
            // Failed reads are dropped without telling the caller.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                characteristic?.let { onReceiveData(characteristic) }
            }
        }

        override fun onCharacteristicWrite(gatt: BluetoothGatt?, characteristic: BluetoothGattCharacteristic?, status: Int) {
            Log.d("MLOG", "onCharacteristicWrite:$status")
        }

        override fun onCharacteristicChanged(gatt: BluetoothGatt?, characteristic: BluetoothGattCharacteristic?) {
            Log.d("MLOG", "onCharacteristicChanged")
            if (characteristic != null)
                onReceiveData(characteristic)
            else {
                Log.d("MLOG", "characteristic = null")
            }
        }

        override fun onServicesDiscovered(gatt: BluetoothGatt?, status: Int) {
            Log.d("MLOG", "onServicesDiscovered:$status")
            try {
                // Discovery status is not checked, so initService runs on every result; exceptions
                // are logged rather than thrown into the Bluetooth stack.
                initService()
            } catch (e: Exception) {
                e.printStackTrace()
                Log.d("MLOG", "${e.message}")
            }
        }
    }

    fun setStateChangedCallback(callback: (Int) -> Unit) {
        stateObserver = callback
    }

    fun setOnDataReceiveCallback(callback: (BluetoothGattCharacteristic, ByteArray) -> Unit) {
        dataReceiveCallback = callback
    }

    //获取并启用服务
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    internal fun initService() {
        //关闭所有特征的通知
        bluetoothGatt?.services?.forEach { service ->
            service.characteristics.forEach { characteristic ->
                bluetoothGatt?.setCharacteristicNotification(characteristic, false)
            }
        }
        //获取蓝牙服务
        val gattService = bluetoothGatt?.getService(serviceId)
        //读特征
        val accessMeasureCharac = gattService?.getCharacteristic(readId)
        // Notification for every other characteristic was just switched off, so only the read and
        // write characteristics stay enabled.
        accessMeasureCharac?.let {
            bluetoothGatt?.setCharacteristicNotification(it, true)
        }
        // Writing ENABLE_NOTIFICATION_VALUE to the client characteristic configuration descriptor
        // asks the peripheral itself to send notifications, since setCharacteristicNotification
        // only affects local delivery. This step is skipped when the descriptor is absent.
        val dis = accessMeasureCharac?.getDescriptor(DeviceConstants.CLIENT_CHARACTERISTIC_CONFIG)
        dis?.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
        dis?.let {
            bluetoothGatt?.writeDescriptor(it)
        }

        //写特征
        val hrmCharac = gattService?.getCharacteristic(writeId)
        // The same two steps repeat for the write characteristic, so its changes also reach
        // onReceiveData.
        hrmCharac?.let {
            bluetoothGatt?.setCharacteristicNotification(it, true)
        }
        val discriptor_2 = hrmCharac?.getDescriptor(DeviceConstants.CLIENT_CHARACTERISTIC_CONFIG)
        discriptor_2?.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
        discriptor_2?.let {
            bluetoothGatt?.writeDescriptor(it)
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    protected fun onReceiveData(characteristic: BluetoothGattCharacteristic) {
        // While paused, incoming values are logged and discarded, not queued.
        if (paused) {
            Log.d("MLOG", "设备暂停中..")
        } else {
            try {
                // A null value is passed on as an empty array. The callback runs on the Bluetooth
                // callback thread, and any exception it throws is caught and logged here.
                val data = characteristic.value ?: byteArrayOf()
                Log.d("MLOG", "onReceiveData:${data.size}")
                dataReceiveCallback?.invoke(characteristic, data)
            } catch (e: Exception) {
                e.printStackTrace()
                Log.e("MLOG", "onReceiveData" + e.message)
            }
        }
    }

    /**
     * Field order must match the Parcel constructor; bluetoothDevice may be null and is written
     * last.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(modelName)
        parcel.writeString(nickName)
        parcel.writeString(type.name)
        parcel.writeString(serviceId.toString())
        parcel.writeString(writeId.toString())
        parcel.writeString(readId.toString())
        parcel.writeString(protocol)
        parcel.writeParcelable(bluetoothDevice, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

}
