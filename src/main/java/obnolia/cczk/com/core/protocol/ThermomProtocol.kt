/*
 * Turns raw thermometer notification bytes into decoded commands. Each parseData call feeds the
 * bytes to a CmdFinder built around the CmdTemper template and returns what it finds. CmdTemper
 * checks a frame's checksum and reads a temperature from it.
 */
package obnolia.cczk.com.core.protocol

import obnolia.cczk.com.byte2Int
import obnolia.cczk.com.checkSum
import obnolia.cczk.com.core.SmartDevice
import obnolia.cczk.com.utils.TypeUtils

import android.bluetooth.BluetoothGattCharacteristic

class ThermomProtocol(device: SmartDevice) : DeviceProtocol<List<Cmd>>(device) {

    /**
     * Lazy, so the finder is created on the first parseData call and reused for every later one.
     */
    private val cmdFinder by lazy { CmdFinder(CmdTemper()) }

    override fun parseData(
        characteristic: BluetoothGattCharacteristic,
        data: ByteArray
    ): List<Cmd>? {
        cmdFinder.appendData(data)
        return cmdFinder.findCmds()
    }

    class CmdTemper : Cmd(8) {

        override val cmdHead: List<Byte>
            get() = Companion.cmd

        override fun validate(): Boolean {
            val data = data ?: return false
            // A frame passes only when its length equals cmdLen and checkSum(data, 1, cmdLen - 2)
            // matches the last byte.
            return data.size == cmdLen && checkSum(data, 1, cmdLen - 2) == data[cmdLen - 1]
        }

        override val value: Float
            get() {
                val data = data
                // If byte2Int on bytes 4 and 5 yields 3650, the 0.01 factor gives 36.5 before
                // TypeUtils.saveOne handles it.
                return TypeUtils.saveOne((byte2Int(data!![4], data[5]) * 0.01f).toString())
            }

        companion object {
            private val cmd: List<Byte> = listOf(
                0xAF.toByte(),
                0x6A.toByte(),
                0x72.toByte(),
                0x5A.toByte()
            )
        }
    }
}
