/*
 * Generic base for device protocols. Its init registers with the device for raw data, and each
 * chunk goes through parseData. Any non-null result is then handed to a single listener on the UI
 * thread. Subclasses override parseData or callback to change how data is decoded and delivered,
 * and disconnect drops the listener.
 */
package cn.valnovia.mamhao.smartdevice.core.protocol

import android.bluetooth.BluetoothGattCharacteristic
import android.util.Log

import cn.valnovia.mamhao.smartdevice.tlog
import cn.valnovia.mamhao.smartdevice.toHexString
import cn.valnovia.mamhao.smartdevice.core.SmartDevice

import kotlinx.coroutines.experimental.launch
import kotlinx.coroutines.experimental.android.UI

open class DeviceProtocol<T>(val device: SmartDevice) {
    private var dataReceiveCallback: ((T) -> Unit)? = null

    init {
        device.setOnDataReceiveCallback { characteristic, data -> onDataReceived(characteristic, data) }
    }

    open fun parseData(characteristic: BluetoothGattCharacteristic, data: ByteArray): T? {
        return null
    }

    @Suppress("UNCHECKED_CAST")
    open fun callback(data: Any?) {
        data?.apply {
            // A null value stops here, so the listener is never called with null; the listener is
            // read only when the UI coroutine runs, so a value queued before disconnect reaches no
            // one.
            launch(UI) { dataReceiveCallback?.invoke(this@apply as T) }
        }
    }

    open fun disconnect() {
        device.disconnect()
        dataReceiveCallback = null
    }

    /**
     * Feeds a value straight into callback, skipping parseData.
     */
    fun test(cmds: Any?) = callback(cmds)

    open fun onDataReceive(callback: (T) -> Unit) {
        dataReceiveCallback = callback
    }

    private fun onDataReceived(characteristic: BluetoothGattCharacteristic, bytes: ByteArray) = tlog(toString()) {
        Log.e("MLOG-BT", "receive data=${bytes.toHexString()}")
        callback(parseData(characteristic, bytes))
    }
}
