/*
 * Decodes scale readings. parseData appends each packet to a CmdFinder that looks only for
 * CmdOkOkWeight frames: 19 bytes, head cb 10. Bit 0 of byte 3 is the hold flag, bits 1–2 pick a
 * divisor and bits 3–5 a unit factor. Bytes 5–7 form a 24-bit raw reading, and value is raw /
 * divisor * factor. CmdWeight reads another layout headed aa and is not given to the finder here.
 */
package cn.valnovia.mamhao.smartdevice.core.protocol

import android.bluetooth.BluetoothGattCharacteristic
import android.util.Log

import cn.valnovia.mamhao.smartdevice.byte2Int
import cn.valnovia.mamhao.smartdevice.core.SmartDevice
import cn.valnovia.mamhao.smartdevice.utils.TypeUtils

class WeightScaleProtocol(device: SmartDevice) : DeviceProtocol<List<Cmd>>(device) {

    private val cmdFinder by lazy { CmdFinder(arrayOf(CmdOkOkWeight())) }

    override fun parseData(characteristic: BluetoothGattCharacteristic, data: ByteArray): List<Cmd>? {
        cmdFinder.appendData(data)
        return cmdFinder.findCmds()
    }

    /**
     * Byte 3 is 0x0c in the first frame and 0x08 in the second. Both give unit 1 (factor 0.5), so
     * f is 972 / 10 * 0.5 ≈ 48.6 and ff is 2606 / 100 * 0.5 ≈ 13.03.
     */
    fun unit_test(){
        var ss = byteArrayOf(0xcb.toByte(), 0x10, 0x12, 0x0c, 0x00, 0x00, 0x0a, 0x2e, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0xe1.toByte())
        var data = CmdOkOkWeight()
        data.data = ss
        data.index = 0
        ss = byteArrayOf(0xcb.toByte(), 0x10, 0x12, 0x08, 0x00, 0x00, 0x03, 0xcc.toByte(), 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x0e)
        var d = CmdOkOkWeight()
        d.data = ss
        d.index = 0
       var f=  d.value
        var ff = data.value
        Log.e("xx","a="+f+",b="+ff)
    }

    class CmdOkOkWeight : Cmd(19) {
        companion object {
            private val cmd = listOf(0xcb.toByte(), 0x10)
        }

        override val cmdHead get() = cmd

        override fun validate(): Boolean {
            // Checks only the first byte and that the frame is exactly 19 bytes long.
            return data!![0] == 0xcb.toByte() && data!!.size == cmdLen
        }

        val isHold: Boolean get() {
            return data!![3].toInt() and 1 == 1
        }

        override val value: Float get() {
            return getUnitValue()
        }

        fun getUnitValue(): Float {
            // For 0x0c: 0x0c & 0x38 is 0x08, and shifting right by 3 gives unit 1. A code not in
            // the list is logged and the result is 0.
            val unit = data!![3].toInt().and(0x38).ushr(3)
            return when (unit) {
                0 -> getKgUnitValue()
                6 -> getKgUnitValue() * 0.283495f
                2 -> getKgUnitValue() * 0.4535924f
                1 -> getKgUnitValue() * 0.5f
                3 -> getKgUnitValue() * 0.45359f
                else -> {
                    Log.i("smart-weight-okok", "unkown types :${unit}")
                    0f
                }
            }
        }

        fun getScale(): Float {
            // For 0x0c: 0x0c & 0x06 is 0x04, and shifting right by 1 gives 2, so the raw reading
            // is divided by 100.
            val scale = (data!![3].toInt().and(0x06)).ushr(1)
            return when (scale) {
                0 -> 10f
                1 -> 1f
                2 -> 100f
                3 -> 1000f
                else -> {
                    Log.i("smart-weight-okok", "unkown scale:${data!![3].toInt()}")
                    1f
                }
            }
        }

        fun convertUnSignInt(h: Byte, m: Byte, l: Byte): Int {
            // Each byte is masked with 0xff so that bytes above 0x7f count as 128–255, with h the
            // most significant. For example, 00 0a 2e gives 2606.
            return ((((h.toInt()) and 0xff) shl (16)) or ((((m.toInt()) and 0xff)) shl 8) or ((l.toInt() and 0xff)))
        }

        fun getKgUnitValue(): Float {
            // 原数值转换的kg, 然后根据当前单位进行再次转换
            var w= convertUnSignInt(data!![5], data!![6], data!![7])
            return w.toFloat() / getScale()
        }

    }

    class CmdWeight : Cmd(6) {
        companion object {
            private val cmd = listOf(0xaa.toByte())
        }

        override val cmdHead get() = cmd

        override fun validate(): Boolean {
            return data!![0] == 0xcb.toByte() || data!![0] == 0xaa.toByte()
        }

        val isHold: Boolean get() {
            return true
        }

        /**
         * A frame longer than 7 bytes takes the unsigned byte 7. Otherwise, a byte 2 of 'C' means
         * bytes 3–4 hold the value, and any other byte 2 gives 0.
         */
        override val value: Float get() {
            return if (data!!.size > 7) {
                TypeUtils.saveTwo((0xff and (data!![7]).toInt()).toString()).toFloat()
            } else {
                if (data!![2] == 'C'.toByte()) {
                    TypeUtils.saveTwo(byte2Int(data!![3], data!![4]).toString()).toFloat()
                } else
                    0f
            }
        }

        val hightValue: Int get() {
            return if (data!![2] == 'D'.toByte()) {
                byte2Int(data!![3], data!![4])
            } else 0
        }
    }
}
