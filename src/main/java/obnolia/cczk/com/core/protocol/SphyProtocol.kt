/*
 * Sends fixed 6-byte open and close frames to the device and splits its notifications into typed
 * commands through a shared finder. Most device frames are 6 bytes, start FE, and use a second
 * byte from 81 to 85 to name the event. The result frame is longer, starts FF 01 01 and carries
 * high and low pressure, pulse and an arrhythmia flag. Each nested command supplies its head bytes
 * and a validate check, and all are open so subclasses can reuse them.
 */
package obnolia.cczk.com.core.protocol

import obnolia.cczk.com.bean.SphyMeasureBean
import obnolia.cczk.com.byte2Int
import obnolia.cczk.com.core.SmartDevice

import android.bluetooth.BluetoothGattCharacteristic
import kotlin.experimental.and

open class SphyProtocol(device: SmartDevice) : DeviceProtocol<List<Cmd>>(device) {

    private val cmdFinder by lazy {
        CmdFinder(
                arrayOf(
                        CmdMeasure(), CmdOpen(),
                        CmdResult(), CmdError(), CmdClose(), CmdLowPower()
                )
        )
    }

    /**
     * Every chunk goes through one lazily built finder, so anything it keeps between calls is
     * shared across notifications.
     */
    override fun parseData(characteristic: BluetoothGattCharacteristic, data: ByteArray): List<Cmd>? {
        cmdFinder.appendData(data)
        return cmdFinder.findCmds()
    }

    /**
     * 打开设备
     */
    open fun openDevice(): Boolean {
        // These are the same six bytes that CmdOpen uses as its head.
        val data = intArrayOf(0xFE, 0x81, 0x00, 0x00, 0x00, 0x01).map { it.toByte() }
        return device.sendData(data.toByteArray())
    }

    /**
     * 取消往设备
     */
    open fun cancelDevice() {

    }

    /**
     * 关闭设备
     */
    fun closeDevice() {
        // The send result is dropped here, unlike openDevice, which returns it.
        val data = intArrayOf(0xFE, 0x82, 0x00, 0x00, 0x00, 0x02).map { it.toByte() }
        device.sendData(data.toByteArray())
    }

    open class CmdError : Cmd(6) {

        override fun getCmdHead(): List<Byte> = cmd

        open override fun validate(): Boolean {
            // For example, FE 83 02 00 00 03 is valid with value 2; a last byte other than 03, or
            // a code of 0 or above 5, is rejected.
            return if (data?.size == cmdLen) {
                (data!![cmdLen - 1] == 0x03.toByte()) && (getValue() in 1..5)
            } else {
                false
            }
        }

        override fun getValue(): Byte {
            // Returns the raw signed byte at index 2, the same code that validate tests.
            return data!![2]
        }

        companion object {

            private val cmd = listOf(0xFE, 0x83).map { it.toByte() }

        }

    }

    open class CmdOpen : Cmd(6) {

        override fun getCmdHead(): List<Byte> = cmd

        /**
         * Any frame matching the full six-byte head is accepted with no further check.
         */
        override fun validate(): Boolean = true

        companion object {
            private val cmd = listOf(0xFE, 0x81, 0x00, 0x00, 0x00, 0x01).map { it.toByte() }
        }

    }

    /**
     * 6字节,FE 84 (value1)(value2) 00 04
     */
    open class CmdMeasure : Cmd(6) {

        override fun getCmdHead(): List<Byte> = cmd

        override fun validate(): Boolean {
            return if (data?.size == cmdLen) {
                // Only the length and the trailing 04 are checked; the FE 84 head comes from
                // getCmdHead.
                data!![cmdLen - 1] == 0x04.toByte()
            } else false
        }


        override fun getValue(): Int {
            // Bytes 2 and 3 are combined by byte2Int into the reported value.
            return byte2Int(data!![2], data!![3])
        }

        companion object {
            private val cmd = listOf(0xFE, 0x84).map { it.toByte() }
        }

    }

    /**
     * 默认24字节,以 FF 01 01 开头,data[8] 为 0C,末字节为 FE
     * data[10] 高压, data[11] 低压, data[12] 脉搏, data[13] 最高位为心律不齐
     */
    open class CmdResult(len: Int = 24) : Cmd(len) {


        override fun getCmdHead(): List<Byte> = cmd


        /**
         * The length must equal cmdLen, which defaults to 24 but can be set by a subclass; byte 8
         * must be 0C and the last byte FE.
         */
        open override fun validate(): Boolean {
            return if (data?.size == cmdLen) {
                data!![8] == 0x0C.toByte() && data!![cmdLen - 1] == 0xFE.toByte()
            } else {
                false
            }
        }

        override fun getValue(): SphyMeasureBean {
            val bean = SphyMeasureBean()
            // Each reading is masked to 0..255, so values above 127 never turn negative.
            bean.highPressure = data!![10].toInt() and 0xFF
            bean.lowPressure = data!![11].toInt() and 0xFF
            bean.pulse = data!![12].toInt() and 0xFF
            // Only the top bit of byte 13 counts: 0x85 masks to 0x80, giving 128 and true, while
            // 0x7F gives 0 and false; the 0xFF mask stops 0x80 from becoming -128.
            bean.arhythmia = ((data!![13] and 0x80.toByte()).toInt() and 0xFF > 0)

            return bean
        }

        companion object {
            private val cmd = listOf(0xFF, 0x01, 0x01).map { it.toByte() }
        }

    }

    open class CmdClose : Cmd(6) {

        override fun getCmdHead(): List<Byte> = cmd

        /**
         * Any frame starting FE 82 is accepted; the other four bytes are not checked.
         */
        override fun validate(): Boolean = true

        companion object {

            private val cmd = listOf(0xFE, 0x82).map { it.toByte() }

        }

    }

    /**
     * 低电量 FE 85
     */
    open class CmdLowPower : Cmd(6) {

        override fun getCmdHead(): List<Byte> = cmd


        /**
         * As with CmdClose, only the FE 85 head identifies this frame.
         */
        override fun validate(): Boolean = true

        companion object {

            private val cmd = listOf(0xFE, 0x85).map { it.toByte() }

        }

    }

}
