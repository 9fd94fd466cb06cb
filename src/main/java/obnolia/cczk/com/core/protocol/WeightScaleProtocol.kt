/*
 * Decodes scale notifications by appending each chunk to a CmdFinder built around the
 * CmdOkOkWeight template and returning the commands found. CmdOkOkWeight reads flag bits from byte
 * 3 to choose a divisor and a conversion factor, then applies them to a 24-bit raw reading.
 * CmdWeight instead reads a 16-bit field chosen by a marker in byte 2.
 */
package obnolia.cczk.com.core.protocol

import obnolia.cczk.com.byte2Int
import obnolia.cczk.com.core.SmartDevice
import obnolia.cczk.com.utils.TypeUtils

import android.bluetooth.BluetoothGattCharacteristic
import android.util.Log

class WeightScaleProtocol(device: SmartDevice) : DeviceProtocol<List<Cmd>>(device) {
    private val cmdFinder by lazy { CmdFinder(CmdOkOkWeight()) }

    override fun parseData(
        characteristic: BluetoothGattCharacteristic,
        data: ByteArray
    ): List<Cmd>? {
        cmdFinder.appendData(data)
        return cmdFinder.findCmds()
    }

    class CmdOkOkWeight : Cmd(19) {
        override val cmdHead: List<Byte>
            get() = Companion.cmd

        override fun validate(): Boolean {
            // Only the lead byte and the length are checked; no checksum is compared.
            return data!![0] == 0xCB.toByte() && data!!.size == cmdLen
        }

        val isHold: Boolean
            get() {
                // Bit 0 of byte 3 marks a held reading.
                return (data!![3].toInt() and 1) == 1
            }


        // bits 3..5 of byte 3 select the unit conversion factor
        val unitValue: Float
            get() {
                // Byte 3 = 0x0A gives (0x0A and 0x38) shr 3 = 1, so the result is half of
                // kgUnitValue.
                val type = data!![3].toInt() and 0x38 shr 3
                if (type == 0) {
                    return kgUnitValue
                } else if (type == 6) {
                    return kgUnitValue * 0.283495f
                } else if (type == 2) {
                    return kgUnitValue * 0.4535924f
                } else if (type == 1) {
                    return kgUnitValue * 0.5f
                } else if (type == 3) {
                    return kgUnitValue * 0.45359f
                } else {
                    // Types 4, 5 and 7 land here and yield 0 instead of throwing, so callers see a
                    // zero weight.
                    Log.i("smart-weight-okok", "unkown types :$type")
                    return 0f
                }
            }

        // bits 1..2 of byte 3 select the divisor
        val scale: Float
            get() {
                // Byte 3 = 0x0A gives (0x0A and 6) shr 1 = 1 and a divisor of 1; 0x0C gives 2 and
                // a divisor of 100.
                val type = data!![3].toInt() and 6 shr 1
                if (type == 0) {
                    return 10f
                } else if (type == 1) {
                    return 1f
                } else if (type == 2) {
                    return 100f
                } else if (type == 3) {
                    return 1000f
                } else {
                    Log.i("smart-weight-okok", "unkown scale:" + data!![3])
                    return 1f
                }
            }

        val kgUnitValue: Float
            get() {
                val high = data!![5]
                val middle = data!![6]
                val low = data!![7]
                // Bytes 5..7 form an unsigned big-endian number; 0x00, 0x01, 0x00 gives 256, which
                // a divisor of 10 turns into 25.6.
                return convertUnSignInt(high, middle, low) / scale
            }

        override val value: Float
            get() {
                return unitValue
            }

        fun convertUnSignInt(high: Byte, middle: Byte, low: Byte): Int {
            // Masking each byte with 0xFF keeps negative bytes from sign-extending into the higher
            // bits.
            return ((high.toInt() and 0xFF) shl 16) or ((middle.toInt() and 0xFF) shl 8) or (low.toInt() and 0xFF)
        }

        companion object {
            private val cmd: List<Byte> = listOf(
                0xCB.toByte(),
                0x10.toByte()
            )
        }
    }

    class CmdWeight : Cmd(6) {
        override val cmdHead: List<Byte>
            get() = Companion.cmd

        override fun validate(): Boolean {
            // Accepts either lead byte and does not check the length.
            return data!![0] == 0xCB.toByte() || data!![0] == 0xAA.toByte()
        }

        val isHold: Boolean
            get() {
                return true
            }

        val hightValue: Int
            get() {
                // Byte 2 is a marker: only 0x44 yields a number from bytes 3 and 4; anything else
                // yields 0.
                return if (data!![2] == 0x44.toByte()) {
                    byte2Int(data!![3], data!![4])
                } else {
                    0
                }
            }

        override val value: Float
            get() {
                // Frames longer than 7 bytes take byte 7 read unsigned. Shorter frames read bytes
                // 3 and 4 only when byte 2 is 0x43, and give 0 otherwise.
                if (data!!.size > 7) {
                    return TypeUtils.saveTwo((data!![7].toInt() and 0xFF).toString())
                }
                return if (data!![2] == 0x43.toByte()) {
                    TypeUtils.saveTwo(byte2Int(data!![3], data!![4]).toString())
                } else 0f
            }

        companion object {
            private val cmd: List<Byte> = listOf(
                0xAA.toByte()
            )
        }
    }

    fun unit_test() {
        val b = byteArrayOf(
            0xCB.toByte(), 0x10, 0x12, 0x0C, 0x00, 0x00, 0x0A, 0x2E,
            0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0xE1.toByte()
        )
        var cmd = CmdOkOkWeight()
        // data and index are set directly, without CmdFinder; each value is computed only when the
        // log call reads it.
        cmd.data = b
        cmd.index = 0

        val b2 = byteArrayOf(
            0xCB.toByte(), 0x10, 0x12, 0x08, 0x00, 0x00, 0x03, 0xCC.toByte(),
            0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x0E
        )
        var cmd2 = CmdOkOkWeight()
        cmd2.data = b2
        cmd2.index = 0

        Log.e("xx", "a=" + cmd2.value + ",b=" + cmd.value)
    }
}
