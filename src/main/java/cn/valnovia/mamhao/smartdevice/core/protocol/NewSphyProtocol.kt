/*
 * Handles a newer blood-pressure device on top of SphyProtocol. openDevice and cancelDevice write
 * fixed five-byte frames. parseData feeds incoming bytes to a lazily built CmdFinder, which
 * matches them against the nested commands. Those commands replace the parent's open, measure,
 * error and result commands with new heads, offsets and checks, and close and low-power are reused
 * from the parent.
 */
package cn.valnovia.mamhao.smartdevice.core.protocol

import android.bluetooth.BluetoothGattCharacteristic
import cn.valnovia.mamhao.smartdevice.bean.SphyMeasureBean
import cn.valnovia.mamhao.smartdevice.byte2Int
import cn.valnovia.mamhao.smartdevice.core.SmartDevice
import kotlin.experimental.and

/**
 * 在原来的基础上加入新的命令类
 * 也就是新型血压设备
 */
class NewSphyProtocol(device: SmartDevice) : SphyProtocol(device) {
    private val cmdFinder by lazy {
        CmdFinder(
            arrayOf(
                NCmdMesure(),
                NCmdOpen(),
                NCmdResult(),
                NCmdError(),
                CmdClose(),
                CmdLowPower()
            )
        )
    }

    override fun openDevice(): Boolean {
        val cmd = intArrayOf(0xff,0xff,0x05, 0x01, 0xfa).map { it.toByte() }
        return device.sendData(cmd.toByteArray())
    }

    override fun cancelDevice() {
        val cmd = intArrayOf(0xff, 0xff, 0x05, 0x04, 0xf7).map { it.toByte() }
        device.sendData(cmd.toByteArray())
    }

    /**
     * The characteristic is ignored: each chunk is appended to the single shared finder, and
     * whatever commands it then matches are returned.
     */
    override fun parseData(characteristic: BluetoothGattCharacteristic, data: ByteArray): List<Cmd>? {
        cmdFinder.appendData(data)
        return cmdFinder.findCmds()
    }

    class NCmdOpen : SphyProtocol.CmdOpen() {
        companion object {
            private val cmd = intArrayOf(0xff, 0xff, 0x05,0x05, 0xf6).map { it.toByte() }
        }
        override val cmdHead get() = cmd
    }
    class NCmdMesure : SphyProtocol.CmdMeasure() {
        override val value: Int
            get() = byte2Int(data!![3], data!![2])
    }
    class NCmdError : SphyProtocol.CmdError() {
        override fun validate(): Boolean {
            // Accepted only for a full-length frame ending in 0x04 whose error value falls in 1 to
            // 5.
            return data != null && data!!.size == cmdLen && data!![cmdLen - 1] == 0x04.toByte() && value.toByte() in 1..5
        }
    }
    class NCmdResult : SphyProtocol.CmdResult(25) {
        override fun validate(): Boolean {
            // Recognised as a 25-byte frame with 0x0c at index 7 and 0xfe as its last byte.
            return data != null && data!!.size == cmdLen && data!![7] == 0x0c.toByte() && data!![cmdLen - 1] == 0xfe.toByte()
        }

        override val value: SphyMeasureBean get() {
            val sphyData = SphyMeasureBean()
            // Pressure bytes are read unsigned and offset by 30, so 0x5A (90) gives 120.
            sphyData.highPressure = (data!![10].toInt() and 0xff) + 30
            sphyData.lowPressure = (data!![11].toInt() and 0xff) + 30
            sphyData.pulse = data!![12].toInt() and 0xff
            // The arrhythmia flag is the top bit of byte 13.
            sphyData.arhythmia = (data!![13] and 0x80.toByte()) != 0.toByte()
            return sphyData
        }
    }
}
