/*
 * Turns raw notification bytes from a SmartDevice into typed values of T and hands them to one
 * listener. The constructor registers onDataReceived with the device, which logs the bytes, passes
 * them to the overridable parseData and forwards the result to callback. The base parseData
 * returns null, so nothing reaches the listener unless a subclass parses.
 */
package obnolia.cczk.com.core.protocol

import obnolia.cczk.com.core.SmartDevice
import obnolia.cczk.com.toHexString
import android.bluetooth.BluetoothGattCharacteristic
import android.util.Log

open class DeviceProtocol<T : Any>(val device: SmartDevice) {

    private var dataReceiveCallback: ((T) -> Unit)? = null

    init {
        device.setOnDataReceiveCallback { characteristic, bytes -> this.onDataReceived(characteristic, bytes) }
    }

    /**
     * 接收底层发送过来的数据，回调
     */
    open fun callback(data: Any?) {
        data ?: return
        dataReceiveCallback?.invoke(data as T)
    }

    /**
     * 断开数据接收
     */
    open fun disconnect() {
        device.disconnect()
        dataReceiveCallback = null
    }

    /**
     * 给回调赋值
     */
    fun onDataReceive(callback: (T) -> Unit) {
        dataReceiveCallback = callback
    }

    /**
     * 接收device数据回调
     */
    private fun onDataReceived(characteristic: BluetoothGattCharacteristic, bytes: ByteArray) {
        Log.e("MLOG-BT", "receive data=${bytes.toHexString()}")
        val data = parseData(characteristic, bytes)
        callback(data)
    }

    /**
     * 解析协议
     */
    open fun parseData(characteristic: BluetoothGattCharacteristic, data: ByteArray): T? {
        return null
    }

    /**
     * Feeds a value straight into callback, skipping parseData.
     */
    fun test(cmds: Any?) {
        callback(cmds)
    }


}
