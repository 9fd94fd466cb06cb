/*
 * Decodes eight-byte temperature frames from buffered notification chunks through a CmdFinder that
 * knows only CmdTemper. A frame is accepted when its checksum byte matches. Its value is then
 * scaled from two bytes and rounded through TypeUtils.saveOne.
 */
package cn.valnovia.mamhao.smartdevice.core.protocol

import android.bluetooth.BluetoothGattCharacteristic
import cn.valnovia.mamhao.smartdevice.byte2Int
import cn.valnovia.mamhao.smartdevice.checkSum
import cn.valnovia.mamhao.smartdevice.core.SmartDevice
import cn.valnovia.mamhao.smartdevice.utils.TypeUtils

class ThermomProtocol(device: SmartDevice) : DeviceProtocol<List<Cmd>>(device) {

    private val cmdFinder: CmdFinder by lazy {
        CmdFinder(arrayOf(
                CmdTemper()
        ))
    }

    /**
     * Chunks build up in the finder across calls, so a frame split over two notifications can
     * still be found.
     */
    override fun parseData(characteristic: BluetoothGattCharacteristic, data: ByteArray): List<Cmd>? {
        return cmdFinder.run {
            appendData(data)
            findCmds()
        }
    }

    class CmdTemper : Cmd(8) {
        override fun validate(): Boolean {
            return data?.run {
                if (size == cmdLen) {
                    // checkSum gets the frame with 1 and cmdLen - 2, and its result must equal the
                    // last byte. The wrong length or null data gives false.
                    val sum = checkSum(this, 1, cmdLen - 2)
                    sum == this[cmdLen - 1]
                } else false
            } ?: false
        }

        override val value: Float
            get() = data!!
                    .run {
                        // If byte2Int returns 3650, then 3650 × 0.01f is about 36.5. That number
                        // is turned into a string and passed to saveOne.
                        TypeUtils.saveOne((byte2Int(this[4], this[5]) * 0.01f).toString())
                    }

        override val cmdHead: List<Byte>
            get() = cmd

        companion object {
            private val cmd = listOf(0xAF, 0x6A, 0x72, 0x5A).map { it.toByte() }
        }
    }

}
