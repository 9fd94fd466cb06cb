/*
 * Picks one SphyProtocol implementation at construction by model name and forwards opening,
 * cancelling, parsing, disconnect and receive callbacks to it.
 */
package obnolia.cczk.com.core.protocol

import obnolia.cczk.com.core.SmartDevice

import android.bluetooth.BluetoothGattCharacteristic

class SphyProtocolAdapter(device: SmartDevice) : SphyProtocol(device) {

    /**
     * Chosen once: a model name containing LD selects NewSphyProtocol, and any other name selects
     * the base SphyProtocol.
     */
    val realProtocol: SphyProtocol = if (isLdDevice) {
        NewSphyProtocol(device)
    } else {
        SphyProtocol(device)
    }

    private val isLdDevice
        get() = device.modelName.contains("LD")

    /**
     * closeDevice is not open, so calling it on the adapter runs the base version with the
     * adapter's own device instead of realProtocol.
     */
    override fun openDevice(): Boolean = realProtocol.openDevice()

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
