/*
 * Rebuilds glucose frames from notification chunks that may split or merge frames. parseData
 * appends each chunk to mData, and once 24 bytes are held parseAll keeps calling parse. parse cuts
 * one span from a 0xff to the next 0xfe out of the buffer and checks it with CmdGlucose.validate.
 * Bytes after the last frame stay in mData for the next chunk, so chunks must be fed in arrival
 * order to one instance.
 */
package obnolia.cczk.com.core.protocol

import obnolia.cczk.com.core.SmartDevice
import obnolia.cczk.com.byte2Int
import obnolia.cczk.com.toHexString
import obnolia.cczk.com.utils.TypeUtils

import android.bluetooth.BluetoothGattCharacteristic
import android.util.Log

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class BloodGlucoseProtocol(device: SmartDevice) : DeviceProtocol<List<Cmd>>(device) {
    private val cmdFinder: CmdFinder by lazy { CmdFinder(arrayOf(CmdGlucose())) }
    val GLU_HDR_LEN = 24

    var mData: MutableList<Byte> = mutableListOf()


    fun parse(): Cmd? {
        val data = mData.toByteArray()
        // Both positions are one past their marker, so indexStart - 1 is the 0xff. The 0xfe is
        // searched only after it, which keeps both markers inside the span indexStart - 1 until
        // indexEnd.
        val indexStart = findFlag(data, 0xff.toByte(), 0)

        val indexEnd = findFlag(data, 0xfe.toByte(), indexStart)


        // If a marker is missing and the 0xff is not at position 0, the bytes before it are
        // dropped and the rest wait for more data. Otherwise the buffer is cut to a later 0xff, or
        // emptied when there is none; a failed search gives -1, so secondStart becomes -2.
        if (indexStart < 0 || indexEnd < 0) {
            if (indexStart > 1) {
                mData = mData.subList(indexStart - 1, mData.size).toMutableList()
                return null
            }
            val secondStart = findFlag(data, 0xff.toByte(), indexStart) - 1
            if (secondStart > 0) {
                mData = mData.subList(secondStart, mData.size).toMutableList()
            } else {
                mData.clear()
            }
            Log.e("MLOG", "Error data received:" + mData.toByteArray().toHexString())
            return null
        }

        val ret = CmdGlucose()
        ret.data = mData.subList(indexStart - 1, indexEnd).toByteArray()

        // A span that fails validation is skipped by restarting at the next 0xff after the current
        // head, so the same head is not parsed again.
        if (!ret.validate()) {
            Log.e("MLOG", "Error data received2:" + mData.toByteArray().toHexString())
            val secondStart = findFlag(data, 0xff.toByte(), indexStart) - 1
            Log.e("MLOG", "secondStart:$secondStart")
            if (secondStart > 0) {
                mData = mData.subList(secondStart, mData.size).toMutableList()
            } else {
                mData.clear()
            }
            return null
        }

        // On success only the bytes through the closing 0xfe are consumed.
        mData = mData.subList(indexEnd, mData.size).toMutableList()
        Log.e("MLOG", "true data:" + mData.toByteArray().toHexString())

        return ret
    }

    fun parseAll(): List<Cmd>? {
        var ret: MutableList<Cmd>? = null
        // Every path through parse shortens or empties mData, so the loop ends once fewer than 24
        // bytes remain; null results are skipped.
        while (mData.size >= GLU_HDR_LEN) {
            val txt = parse() ?: continue
            if (ret == null)
                ret = mutableListOf(txt)
            else
                ret.add(txt)
        }
        // Callers get null, never an empty list, when no frame was found.
        return if (ret == null || ret.size == 0) null else ret
    }

    override fun parseData(characteristic: BluetoothGattCharacteristic, data: ByteArray): List<Cmd>? {
        // Empty chunks, and buffers still under 24 bytes, return null without parsing, but the
        // appended bytes are kept for the next call.
        if (data.size == 0) return null
        mData.addAll(data.toList())
        if (mData.size < GLU_HDR_LEN)
            return null
        return parseAll()
    }

    class CmdGlucose : Cmd(24) {
        override val cmdHead get() = cmd
        override fun validate(): Boolean {
            when {
                // Accepts exactly 24 bytes with byte 8 equal to 12 and 0xfe last. The leading 0xff
                // is ensured by the caller's head search, not here.
                data == null || data!!.size != cmdLen -> return false
                data!![8].toInt() != 12 -> return false
                data!![cmdLen - 1] != 0xfe.toByte() -> return false
            }
            return true
        }

        override val value: Float
            get() {
                Log.e("MLOG", "DATA：" + data.toString())
                // Bytes 10 and 11 go through byte2Int and the result is divided by 18; for example
                // 90 gives 5.0, whose string is passed to TypeUtils.saveOne. Frames of 12 bytes or
                // fewer give 0.
                if (data!!.size > 12) {
                    val v = byte2Int(data!![10], data!![11])
                    return TypeUtils.saveOne((v / 18.0f).toString() + "")
                }
                return 0.0f
            }

        companion object {
            private val cmd = listOf(
                (0xff).toByte(),
                (0x01).toByte(),
                (0x01).toByte()
            )
        }
    }

    // Returns the position just after the first occurrence of flag at or after startPos,
    // -1 if not found, or startPos itself when it is negative.
    fun findFlag(data: ByteArray, flag: Byte, startPos: Int): Int {
        if (startPos < 0) return startPos
        for (index in startPos until data.size) {
            if (data[index] == flag) {
                return index + 1
            }
        }
        return -1
    }

    /**
     * Fed after 15 seconds on the main thread. The first 38 bytes are cleared because no 0xfe
     * follows their 0xff. The 13 bytes of s plus the 11 of s2 then form one 24-byte span that
     * passes validate.
     */
    fun test_bloodGlucose() {
        val bytes = listOf(0xff, 0xaa, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00)
            .map(Int::toByte)

        val bytes2 =
            listOf(0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0xa9, 0x55).map(Int::toByte)
        val s =
            byteArrayOf(0xff.toByte(), 0x01.toByte(), 0x01.toByte(), 0x00.toByte(), 0x00.toByte(), 0x02.toByte(), 0x02.toByte(), 0x00.toByte(), 0x0c.toByte(), 0x80.toByte(), 0x00.toByte(), 0x1c.toByte(), 0x05.toByte())
        val s2 = byteArrayOf(0x01.toByte(), 0x11.toByte(), 0x0e.toByte(), 0x35.toByte(), 0x00.toByte(), 0x00.toByte(), 0x00.toByte(), 0x00.toByte(), 0xf6.toByte(), 0x00.toByte(), 0xfe.toByte())

        GlobalScope.launch(Dispatchers.Main) {
            delay(15000)

            mData.addAll(bytes.toList())
            var x = parseAll()
            test(x)
            mData.addAll(bytes2)
            var y = parseAll()
            test(y)
            mData.addAll(s.toList())
            x = parseAll()
            test(x)


            mData.addAll(s2.toList())
            y = parseAll()
            test(y)

        }
    }


}
