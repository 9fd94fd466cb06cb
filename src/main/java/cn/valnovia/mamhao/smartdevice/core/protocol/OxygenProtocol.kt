/*
 * Parses pulse-oximeter notifications: each chunk is appended to a lazily built CmdFinder, and the
 * commands it matches are returned. Two frame types are tried. One is a 13-byte frame led by 0xff
 * that carries oxygen and pulse bytes. The other is a headless 6-byte frame, accepted only when
 * free of marker values, from which one bit is read.
 */
package cn.valnovia.mamhao.smartdevice.core.protocol

import android.bluetooth.BluetoothGattCharacteristic
import android.util.Log
import cn.valnovia.mamhao.smartdevice.core.SmartDevice
import cn.valnovia.mamhao.smartdevice.toHexString

/**
 * 血氧协议
 */
class OxygenProtocol(device: SmartDevice) : DeviceProtocol<List<Cmd>>(device) {

    private val cmdFinder by lazy {
        CmdFinder(
            arrayOf(
                Cmd96OxygenCmd(),
                Cmd95OxygenCmd()
            )
        )
    }

    // 解析蓝牙返回的字节数据
    override fun parseData(characteristic: BluetoothGattCharacteristic, data: ByteArray): List<Cmd>? {
        cmdFinder.appendData(data)
        return cmdFinder.findCmds()
    }

    class Cmd96OxygenCmd : Cmd(6) {

        companion object {

            private val cmd = emptyList<Byte>()
        }

        override val cmdHead: List<Byte> get() = cmd
        /**
         * The hex text of the whole frame must contain none of FF, FE, 95, 96 or 97.
         */
        override fun validate() = data != null && data!!.size == 6 && !data?.toHexString()!!.contains("FF") && !data?.toHexString()!!
            .contains("FE") && !data?.toHexString()!!.contains("95") && !data?.toHexString()!!
            .contains("96")&& !data?.toHexString()!!.contains("97")

        val bpmValueChar: Char?
            get() {
                var b: Char? = "0".toCharArray()[0]
                Log.e("MLOG",data?.toHexString() + ">>>>data>>>>>>"+data!!.size)
                // Picks bit 6 of the last byte: 0x45 gives "1000101", which is padded and cut to
                // "01000101", so index 1 is '1'. A negative byte gives a 32-bit string whose last
                // eight characters are the same bits.
                val towByte = Integer.toBinaryString(data!![ data!!.size-1].toInt())
                val twoByte = "0000000" + towByte
                Log.e("MLOG", "$towByte>>>>>twoByte>>>>>>>>>>>>>")
                // 补齐后取最后 8 位二进制
                val substring = twoByte.substring(twoByte.length-8, twoByte.length)
                Log.e("MLOG", "$substring>>>>>>>substring>>>>>>>>>>>")
                b = substring.get(1)
                return b
            }
    }

    class Cmd95OxygenCmd : Cmd(13) {

        companion object {
            private val cmd = listOf(0xff.toByte())

        }

        override val cmdHead get() = cmd
        /**
         * Needs 0xff at index 0 and 0x95 at index 5.
         */
        override fun validate() = data!![0] == 0xff.toByte() && data!![5] == 0x95.toByte()

        val oxygenValue: Int?
            get() = data!![8].toInt() and 0xFF
        val bpmValue: Int?
            get() = data!![7].toInt() and 0xFF
    }
}
