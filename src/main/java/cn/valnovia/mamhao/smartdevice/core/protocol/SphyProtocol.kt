/*
 * Decodes notification bytes from a device into typed frames and sends fixed six-byte open and
 * close frames to it. parseData adds each chunk to a CmdFinder that is built on first use and
 * returns the frames it finds. The finder holds one instance of each nested frame class. Each
 * class supplies a header and a length passed to Cmd, plus a validate check on its data, and some
 * decode a value. The finder keeps its state between calls, so chunks from one device must come
 * through the same protocol instance.
 */
package cn.valnovia.mamhao.smartdevice.core.protocol

import android.bluetooth.BluetoothGattCharacteristic
import cn.valnovia.mamhao.smartdevice.bean.SphyMeasureBean
import cn.valnovia.mamhao.smartdevice.byte2Int
import cn.valnovia.mamhao.smartdevice.core.SmartDevice
import kotlin.experimental.and

open class SphyProtocol(device: SmartDevice) : DeviceProtocol<List<Cmd>>(device) {

    open class CmdMeasure : Cmd(6) {
        override fun validate(): Boolean {
            return data?.run {
                // A frame counts only at the exact length with 0x04 as its last byte; null data
                // gives false.
                size == cmdLen && this[cmdLen - 1] == 0x04.toByte()
            } ?: false
        }

        override val cmdHead: List<Byte>
            get() = cmd
        override val value: Int
            get() = data!!.run { byte2Int(this[2], this[3]) }

        companion object {
            private val cmd = listOf(0xFE, 0x84).map { it.toByte() }
        }
    }

    open class CmdOpen : Cmd(6) {
        /**
         * Any data passes, so only the header and length set this frame apart.
         */
        override fun validate(): Boolean = true
        override val cmdHead: List<Byte>
            get() = cmd

        companion object {
            private val cmd = listOf(0xFE, 0x81, 0x00, 0x00, 0x00, 0x01).map { it.toByte() }
        }
    }

    /**
     * Returns whatever sendData reports; the bytes match the CmdOpen header in full.
     */
    open fun openDevice(): Boolean {
        val cmd = listOf(0xFE, 0x81, 0x00, 0x00, 0x00, 0x01).map { it.toByte() }
        return device.sendData(cmd.toByteArray())
    }

    /**
     * Empty here; the adapter forwards this call to the protocol it chose.
     */
    open fun cancelDevice() {
    }

    open class CmdResult(len: Int = 24) : Cmd(len) {
        override fun validate(): Boolean {
            return data?.run {
                // Three checks must hold: the length is exactly 24 by default, byte 8 is 12, and
                // the last byte is 0xFE.
                size == cmdLen && this[8] == 12.toByte() && this[cmdLen - 1] == 0xFE.toByte()
            } ?: false

        }

        override val cmdHead: List<Byte>
            get() = cmd
        override val value: SphyMeasureBean
            get() = SphyMeasureBean().also {
                data!!.apply {
                    // Masking with 0xFF reads the byte as unsigned, so byte -116 becomes 140 and
                    // not -116.
                    it.highPressure = this[10].toInt() and 0xFF
                    it.lowPressure = this[11].toInt() and 0xFF
                    it.pulse = this[12].toInt() and 0xFF
                    // Only the top bit of byte 13 sets the flag: 0x85 and 0x80 gives 128 > 0,
                    // which is true, while 0x7F gives 0, which is false.
                    it.arhythmia = (this[13] and 0x80.toByte()).toInt() and 0xFF > 0
                }

            }

        companion object {
            private val cmd = listOf(0xFF, 0x01, 0x01).map { it.toByte() }
        }

    }

    private val cmdFinder: CmdFinder by lazy {
        CmdFinder(
            arrayOf(
                CmdMeasure(),
                CmdOpen(),
                CmdResult(),
                CmdError(),
                CmdClose(),
                CmdLowPower()
            )
        )
    }

    override fun parseData(characteristic: BluetoothGattCharacteristic, data: ByteArray): List<Cmd>? {
        return cmdFinder.run {
            appendData(data)
            findCmds()
        }
    }

    open class CmdError : Cmd(6) {
        override fun validate(): Boolean {
            return data?.run {
                // The byte-2 code must fall in 1..5 and the last byte must be 0x03; value reads
                // data with !!, which the null check above guards.
                size == cmdLen && this[cmdLen - 1] == 0x03.toByte()
                        && value in 1..5
            } ?: false
        }

        override val value: Byte
            get() = data!![2]

        override val cmdHead: List<Byte>
            get() = cmd

        companion object {
            private val cmd = listOf(0xFE, 0x83).map { it.toByte() }
        }
    }

    /**
     * Unlike openDevice, the result of sendData is dropped here.
     */
    fun closeDevice() {
        val cmd = listOf(0xFE, 0x82, 0x00, 0x00, 0x00, 0x02).map { it.toByte() }
        device.sendData(cmd.toByteArray())
    }

    open class CmdClose : Cmd(6) {
        override fun validate(): Boolean = true

        override val cmdHead: List<Byte>
            get() = cmd

        companion object {
            private val cmd = listOf(0xFE, 0x82).map { it.toByte() }
        }
    }

    open class CmdLowPower : Cmd(6) {
        override fun validate(): Boolean = true

        override val cmdHead: List<Byte>
            get() = cmd

        companion object {
            private val cmd = listOf(0xFE, 0x85).map { it.toByte() }
        }
    }

}
