/*
 * Speaks a newer frame layout to the device behind SphyProtocol. It sends fixed five-byte open and
 * cancel commands, buffers incoming bytes in a CmdFinder built from six command types and returns
 * whatever commands it finds to the base delivery path.
 */
package obnolia.cczk.com.core.protocol

import obnolia.cczk.com.bean.SphyMeasureBean
import obnolia.cczk.com.byte2Int
import obnolia.cczk.com.core.SmartDevice
import android.bluetooth.BluetoothGattCharacteristic

class NewSphyProtocol(device: SmartDevice) : SphyProtocol(device) {
    private val cmdFinder by lazy { CmdFinder(arrayOf(NCmdMesure(), NCmdOpen(), NCmdResult(), NCmdError(), CmdClose(), CmdLowPower())) }

    override fun openDevice(): Boolean {
        val cmd = listOf<Byte>(0xff.toByte(), 0xff.toByte(), 5.toByte(), 0x01, 0xfa.toByte())
        return device.sendData(cmd.toByteArray())
    }

    override fun cancelDevice() {
        val cmd = listOf<Byte>(0xff.toByte(), 0xff.toByte(), 0x5.toByte(), 0x04, 0xf7.toByte())
        device.sendData(cmd.toByteArray())
    }

    override fun parseData(characteristic: BluetoothGattCharacteristic, data: ByteArray): List<Cmd>? {
        cmdFinder.appendData(data)
        return cmdFinder.findCmds()
    }

    class NCmdOpen : SphyProtocol.CmdOpen() {
        companion object {
            private val cmd = listOf<Byte>(0xff.toByte(), 0xff.toByte(), 0x5.toByte(), 0x5.toByte(), 246.toByte())
        }

        override fun getCmdHead(): List<Byte> {
            return cmd
        }
    }

    class NCmdMesure : SphyProtocol.CmdMeasure() {
        /**
         * Reads the value from bytes 3 and 2 through byte2Int, so the data must hold at least four
         * bytes.
         */
        override fun getValue() =
                getData()!![3].byte2Int(getData()!![2])
    }

    class NCmdError : CmdError() {
        override fun validate(): Boolean {
            val d = getData()
            if (d == null || d.size != getCmdLen()) {
                return false
            }
            // Accepted only with the exact length, 0x04 as the last byte and a value from 1 to 5.
            return d[getCmdLen() - 1] == 0x4.toByte() && getValue() in 1..5
        }
    }

    class NCmdResult : SphyProtocol.CmdResult(25) {
        override fun validate(): Boolean {
            val d = getData()
            if (d == null || d.size != getCmdLen()) {
                return false
            }
            // A 25-byte frame counts as a result only if byte 7 is 0x0C and the last byte is 0xFE.
            return d[7] == 0xc.toByte() && d[getCmdLen() - 1] == 0xfe.toByte()
        }

        override fun getValue(): SphyMeasureBean {
            val measureBean = SphyMeasureBean()
            // Pressures are unsigned bytes offset by 30, so a byte 10 of 0x5A gives 90 + 30 = 120.
            measureBean.highPressure = 30 + (getData()!![10].toInt() and 0xff)
            measureBean.lowPressure = 30 + (getData()!![11].toInt() and 0xff)
            measureBean.pulse = getData()!![12].toInt() and 0xff
            // Only bit 7 of byte 13 marks arrhythmia: 0x81 gives true, 0x7F gives false.
            measureBean.arhythmia = (getData()!![13].toInt() and 0x80) > 0

            return measureBean
        }
    }

}
