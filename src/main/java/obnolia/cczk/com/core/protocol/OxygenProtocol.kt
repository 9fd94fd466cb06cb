/*
 * Turns incoming notification chunks into command objects through a shared finder that knows two
 * frame shapes. The first is a 13-byte frame starting FF with 95 at byte 5, whose bytes 8 and 7
 * are read as unsigned oxygen and bpm values. The second is a 6-byte frame with no fixed head,
 * accepted only when none of a set of marker bytes appears in its hex text.
 */
package obnolia.cczk.com.core.protocol

import obnolia.cczk.com.core.SmartDevice
import obnolia.cczk.com.toHexString

import android.bluetooth.BluetoothGattCharacteristic
import android.util.Log

class OxygenProtocol(device: SmartDevice) : DeviceProtocol<List<Cmd>>(device) {

    private val cmdFinder by lazy {
        CmdFinder(
            arrayOf(
                    Cmd96OxygenCmd(), Cmd95OxygenCmd()
            )
        )
    }


    /**
     * The lazily built finder is shared by every call, so whatever it keeps from earlier chunks
     * carries into later ones.
     */
    override fun parseData(characteristic: BluetoothGattCharacteristic, data: ByteArray): List<Cmd>? {
        cmdFinder.appendData(data)
        return cmdFinder.findCmds()
    }


    class Cmd95OxygenCmd : Cmd(13) {

        override fun getCmdHead(): List<Byte> = cmd


        /**
         * Byte 0 repeats the FF head and byte 5 must be 95; no other byte is checked.
         */
        override fun validate(): Boolean = data!![0] == 0xFF.toByte() && data!![5] == 0x95.toByte()

        /**
         * Masking with 0xFF gives 0..255, so a raw byte of 0xC8 reads as 200 rather than -56.
         */
        val oxygenValue: Int?
            get() = data!![8].toInt() and 0xFF

        val bpmValue: Int?
            get() = data!![7].toInt() and 0xFF

        companion object {
          private val  cmd= listOf(0xFF.toByte())
        }

    }

    class Cmd96OxygenCmd : Cmd(6) {

        override fun getCmdHead(): List<Byte> = cmd


        override  fun validate(): Boolean {

            // A frame passes only if it is exactly 6 bytes and its hex text contains none of FF,
            // FE, 95, 96 or 97; a null frame fails.
            val dataString = data?.toHexString()

            return if (data?.size == 6 && !dataString!!.contains("FF") && !dataString.contains("FE") && !dataString.contains("95") && !dataString.contains("96") && !dataString.contains("97")) {
                true
            } else {
                false
            }

        }

        val bpmValueChar: Char?
            get() {
                Log.e("MLOG", data?.toHexString() + ">>>>data>>>>>>" + data!!.size)
                // For a negative byte toBinaryString gives 32 digits, but taking the last 8 below
                // still leaves the byte's own bits.
                val binary = Integer.toBinaryString(data!![data!!.size - 1].toInt())
                // pad so that at least 8 bits are always available
                val two = "0000000" + binary
                Log.e("MLOG", binary + ">>>>>twoByte>>>>>>>>>>>>>")
                val eightBits = two.substring(two.length - 8, two.length)
                Log.e("MLOG", eightBits + ">>>>>>>substring>>>>>>>>>>>")
                // Index 1 of the 8 digits is bit 6: a last byte of 0x40 gives 01000000 and returns
                // '1', while 0x05 gives 00000101 and returns '0'.
                return eightBits[1]

            }


        companion object {
            private val cmd= emptyList<Byte>()
        }


    }
}
