/*
 * Chooses once, at construction, between NewSphyProtocol and the base SphyProtocol, based on the
 * device's model name. Every overridden call is passed to that chosen instance, so its parser
 * state and callback live there. closeDevice cannot be overridden, so it runs the inherited send
 * instead.
 */
package cn.valnovia.mamhao.smartdevice.core.protocol

import android.bluetooth.BluetoothGattCharacteristic
import cn.valnovia.mamhao.smartdevice.core.SmartDevice

class SphyProtocolAdapter(device: SmartDevice) : SphyProtocol(device) {

    private fun isLdDevice(): Boolean {
        return device.modelName.contains("LD")
    }

    // "LD" models speak the newer protocol
    val realProtocol: SphyProtocol =
        if (isLdDevice())
            /**
             * The test is a case-sensitive substring match, so "AB-LD2" picks the new protocol and
             * "ld2" does not.
             */
            NewSphyProtocol(device)
        else
            SphyProtocol(device)

    override fun openDevice(): Boolean {
        return realProtocol.openDevice()
    }

    override fun cancelDevice() {
        realProtocol.cancelDevice()
    }

    override fun parseData(characteristic: BluetoothGattCharacteristic, data: ByteArray): List<Cmd>? {
        return realProtocol.parseData(characteristic, data)
    }

    override fun disconnect() {
        realProtocol.disconnect()
    }

    override fun onDataReceive(callback: (List<Cmd>) -> Unit) {
        realProtocol.onDataReceive(callback)
    }
}
