/*
 * Controls an air device over a three-byte protocol. Four methods each send a fixed frame AC xx EE
 * through the device. parseData passes every incoming notification to one shared CmdFinder and
 * returns whatever commands it reports. The nested Cmd subclasses are the patterns given to that
 * finder: four match command echoes and one matches a result frame headed AC 06. The same finder
 * instance serves every call, so anything it holds carries over between notifications.
 */
package cn.valnovia.mamhao.smartdevice.core.protocol

import android.bluetooth.BluetoothGattCharacteristic

import cn.valnovia.mamhao.smartdevice.core.SmartDevice

open class AirProtocol(device: SmartDevice) : DeviceProtocol<List<Cmd?>?>(device) {
    /**
     * Built on the first parseData call. CmdResult here uses its default length of 3.
     */
    private val cmdFinder: CmdFinder by lazy { CmdFinder(arrayOf(CmdOpen(), CmdResult(), CmdHightWind(), CmdClose(),CmdLowWind())) }

    override fun parseData(
        characteristic: BluetoothGattCharacteristic,
        data: ByteArray
    ): List<Cmd>? {
        // Appending before searching lets the finder see these bytes together with anything it
        // kept from earlier calls.
        cmdFinder.appendData(data)
        return cmdFinder.findCmds()
    }

    /**
     * Only this sender returns sendData's result; the other three discard it.
     */
    open fun openDevice():Boolean {
        // Each int is narrowed with toByte, so 0xac and 0xee become negative bytes; the frame sent
        // is AC 01 EE.
        val cmd = intArrayOf(0xac, 0x01, 0xee).map { it.toByte() }
        return device.sendData(cmd.toByteArray())

    }
    fun closeDevice() {
        val cmd = intArrayOf(0xac, 0x02, 0xee).map { it.toByte() }
        device.sendData(cmd.toByteArray())
    }
    fun hightWindDevice() {
        val cmd = intArrayOf(0xac, 0x04, 0xee).map { it.toByte() }
        device.sendData(cmd.toByteArray())
    }
    fun lowWindDevice() {
        val cmd = intArrayOf(0xac, 0x05, 0xee).map { it.toByte() }
        device.sendData(cmd.toByteArray())
    }


    /** The device echoes each command it took (AC 01/02/04/05 EE); one echo class per command. */
    open class CmdOpen() : Cmd(3) {
        override fun validate() = true

        companion object {
            private val cmd = listOf(0xac, 0x01, 0xee).map { it.toByte() }
        }

        override val cmdHead: List<Byte>
            get() = cmd
    }

    open class CmdClose() : Cmd(3) {
        override fun validate() = true

        companion object {
            private val cmd = listOf(0xac, 0x02, 0xee).map { it.toByte() }
        }

        override val cmdHead: List<Byte>
            get() = cmd
    }
    open class CmdHightWind() : Cmd(3) {
        override fun validate() = true

        companion object {
            private val cmd = listOf(0xac, 0x04, 0xee).map { it.toByte() }
        }

        override val cmdHead: List<Byte>
            get() = cmd
    }
    open class CmdLowWind() : Cmd(3) {
        override fun validate() = true

        companion object {
            private val cmd = listOf(0xac, 0x05, 0xee).map { it.toByte() }
        }

        override val cmdHead: List<Byte>
            get() = cmd
    }




    /**
     * The length of 3 covers the two-byte head AC 06 plus one payload byte.
     */
    open class CmdResult(len  : Int = 3 ) : Cmd(len) {
        override fun validate() = true

        /**
         * Reads index 2, the byte after the head; for the frame AC 06 1E this gives 30.0.
         */
        override val value: Float
            get() = data!![2].toFloat()

        companion object {
            private val cmd = listOf(0xac, 0x06).map { it.toByte() }
        }

        override val cmdHead: List<Byte>
            get() = cmd
    }

}
