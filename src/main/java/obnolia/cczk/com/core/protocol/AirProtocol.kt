/*
 * Turns received byte chunks into command objects and sends fixed three-byte control frames.
 * parseData hands every chunk to the same lazily built CmdFinder, which holds one prototype of
 * each command class, and returns the commands that finder reports. The send methods write frames
 * that match the heads of CmdOpen, CmdClose, CmdHightWind and CmdLowWind.
 */
package obnolia.cczk.com.core.protocol

import obnolia.cczk.com.core.SmartDevice
import android.bluetooth.BluetoothGattCharacteristic

open class AirProtocol(device: SmartDevice) : DeviceProtocol<List<Cmd>>(device) {

    override fun parseData(characteristic: BluetoothGattCharacteristic, data: ByteArray): List<Cmd>? {
        cmdFinder.appendData(data)
        return cmdFinder.findCmds()
    }

    open class CmdOpen : Cmd(3) {

        override val cmdHead: List<Byte>
            get() = cmd

        /**
         * Accepts every candidate without further checks, and the same holds for each command
         * class here.
         */
        override fun validate(): Boolean {
            return true
        }

        companion object {
            private val cmd = listOf(0xAC, 0x01, 0xEE).map { it.toByte() }
        }
    }

    open class CmdClose : Cmd(3) {

        override val cmdHead: List<Byte>
            get() = cmd

        override fun validate(): Boolean {
            return true
        }

        companion object {
            private val cmd = listOf(0xAC, 0x02, 0xEE).map { it.toByte() }
        }
    }

    open class CmdHightWind : Cmd(3) {

        override val cmdHead: List<Byte>
            get() = cmd

        override fun validate(): Boolean {
            return true
        }

        companion object {
            private val cmd = listOf(0xAC, 0x04, 0xEE).map { it.toByte() }
        }
    }

    open class CmdLowWind : Cmd(3) {

        override val cmdHead: List<Byte>
            get() = cmd

        override fun validate(): Boolean {
            return true
        }

        companion object {
            private val cmd = listOf(0xAC, 0x05, 0xEE).map { it.toByte() }
        }
    }

    /**
     * Only two head bytes are matched, and len defaults to 3. value reads the byte at index 2 as a
     * signed number, so a frame AC 06 2A gives 42.0 and a third byte of 0xC8 gives -56.0. If data
     * is null, the !! throws a NullPointerException.
     */
    open class CmdResult(len: Int = 3) : Cmd(len) {

        override val cmdHead: List<Byte>
            get() = cmd

        override fun validate(): Boolean {
            return true
        }

        override val value: Float
            get() = data?.get(2)!!.toFloat()

        companion object {
            private val cmd = listOf(0xAC, 0x06).map { it.toByte() }
        }
    }

    /**
     * Created on the first call to parseData and reused by every call after it.
     */
    private val cmdFinder: CmdFinder by lazy {
        CmdFinder(
                arrayOf(
                        CmdOpen()
                        , CmdResult()
                        , CmdHightWind()
                        , CmdClose()
                        , CmdLowWind()
                )
        )
    }

    /**
     * Only this method returns the Boolean from sendData; the other send methods discard it. It is
     * open so that subclasses can override it.
     */
    open fun openDevice(): Boolean {
        return device.sendData(listOf(0xAC, 0x01, 0xEE).map { it.toByte() }.toByteArray())
    }

    fun closeDevice() {
        device.sendData(listOf(0xAC, 0x02, 0xEE).map { it.toByte() }.toByteArray())
    }

    fun hightWindDevice() {
        device.sendData(listOf(0xAC, 0x04, 0xEE).map { it.toByte() }.toByteArray())
    }

    fun lowWindDevice() {
        device.sendData(listOf(0xAC, 0x05, 0xEE).map { it.toByte() }.toByteArray())
    }
}
