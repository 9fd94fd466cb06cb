/*
 * Buffers bytes from a glucose meter's Bluetooth characteristic and cuts them into frames that run
 * from a 0xFF start byte to a 0xFE end byte. parseData appends each packet to mData, and parseAll
 * calls parse until fewer than GLU_HDR_LEN bytes remain. Each parse call either yields one
 * validated CmdGlucose or drops bytes to resynchronise on a later 0xFF. A frame split across
 * packets is finished by later calls.
 */
package cn.valnovia.mamhao.smartdevice.core.protocol

import android.bluetooth.BluetoothGattCharacteristic
import android.util.Log
import cn.valnovia.mamhao.smartdevice.byte2Int
import cn.valnovia.mamhao.smartdevice.toHexString
import cn.valnovia.mamhao.smartdevice.core.SmartDevice
import cn.valnovia.mamhao.smartdevice.utils.TypeUtils
import kotlinx.coroutines.experimental.async

class BloodGlucoseProtocol(device: SmartDevice) : DeviceProtocol<List<Cmd>>(device) {

    private val cmdFinder: CmdFinder by lazy { CmdFinder(arrayOf(CmdGlucose())) }

    /**
     * Bytes that must be buffered before parsing is tried, so a partial frame waits for more data.
     */
    val GLU_HDR_LEN = 24
    var mData: MutableList<Byte> = ArrayList()

    /**
     * Every call shortens or clears mData, which lets parseAll's loop end. findFlag returns
     * 1-based positions: with 0xFF at index 0 and 0xFE at index 23, nStart is 1, nEnd is 24, and
     * subList(0, 24) takes both markers.
     */
    fun parse(): Cmd? {
        var arData: ByteArray? = mData.toByteArray()
        var nStart: Int = findFlag(arData!!, 0xFF.toByte(), 0);// find start code
        var nEnd: Int = findFlag(arData, 0xFE.toByte(), nStart)// find end code
        var cmd: Cmd?
        if (!(nStart < 0 || nEnd < 0)) {
            var dat: CmdGlucose = CmdGlucose()
            dat.data=mData.subList(nStart - 1, nEnd).toByteArray()
            cmd=dat
            // On a failed frame, the buffer restarts at the next 0xFF after this start byte. Its
            // 1-based position minus one is its index; with no later 0xFF this gives -2 and the
            // buffer is cleared.
            if(!cmd.validate()){
                Log.e("MLOG", "Error data received2:" + (mData.toByteArray().toHexString()))

                var secondStart:Int= findFlag(arData, 255.toByte(),  nStart )-1
                Log.e("MLOG","secondStart:"+secondStart)
                if(secondStart>0){
                    mData = mData.subList(secondStart, mData.size).toMutableList()
                }else{
                    mData.clear()
                }
                cmd =null
            }else{
                // As a 0-based index, nEnd is the first byte after 0xFE, so the frame and
                // everything before it are dropped.
                mData = mData.subList(nEnd, mData.size).toMutableList()      // set new buffer after get one valid data
                Log.e("MLOG", "true data:" + (mData.toByteArray().toHexString()))
            }
        }else{
            // No complete pair was found. A start byte past index 0 keeps the partial frame from
            // there. Otherwise the buffer restarts at a later 0xFF, or is cleared when there is
            // none; with no 0xFF at all, findFlag returns -1.
            var secondStart:Int= if (nStart > 1 && nEnd < 0) nStart - 1 else findFlag(arData, 255.toByte(),  nStart )-1
            if(secondStart>0){
                mData = mData.subList(secondStart, mData.size).toMutableList()
            }else{
                mData.clear()
            }
            Log.e("MLOG", "Error data received:" + (mData.toByteArray().toHexString()))
            cmd =null
        }
        return  cmd
    }

    /**
     * Collects every valid frame and returns null instead of an empty list.
     */
    fun parseAll(): MutableList<Cmd>? {
        var result:MutableList<Cmd>? =null

        while(true){
            if(mData.size< GLU_HDR_LEN ) break

            val cmd=parse()
            cmd?.run {
                if(result==null) result= mutableListOf(this)
                else result?.add(this)
            }
        }

        if(result?.size==0) result=null
        return result
    }

    /**
     * The characteristic is ignored, and short input returns null.
     */
    override fun parseData(characteristic: BluetoothGattCharacteristic, data: ByteArray): List<Cmd>? {
        if(data.isEmpty()) return null
        mData.addAll(data.toList())
        if(mData.size< GLU_HDR_LEN) return null
        return parseAll()
    }

    class CmdGlucose() : Cmd(24) {
        companion object {
            private val cmd = listOf(0xFF.toByte(), 0x01, 0x01)
        }
        /**
         * Accepts data whose length is cmdLen, whose byte at offset 8 is 12 and whose last byte is
         * 0xFE.
         */
        override fun validate():Boolean{
            return data?.let {
                it.size==cmdLen
                        && it[8]==12.toByte()
                        && it[cmdLen-1]==0xFE.toByte()
            }?:false
        }
        override val cmdHead: List<Byte> get() = cmd

        /**
         * Divides byte2Int of offsets 10 and 11 by 18 and passes the text of the result to
         * TypeUtils.saveOne. Twelve or fewer bytes give 0.
         */
        override val value: Float get() {
            Log.e("MLOG","DATA："+this.data)
            data!!.let {
                if (it.size > 12)
                    return TypeUtils.saveOne((byte2Int(it[10], it[11]) / 18f).toString())
            }
            return 0f
        }
    }

    /**
     * For data FF 00 FE from position 0, flag 0xFE gives 3. A negative startPos is returned
     * unchanged, and -1 means not found.
     */
    fun findFlag(data: ByteArray, flag: Byte, startPos: Int): Int {
        val nCount = data.size
        var i: Int = startPos
        if (i >= 0) {
            while (i < nCount) {
                i++;
                if (data.get(i - 1) == flag) return i;
            }
            return -1;
        }
        return startPos
    }

    /**
     * @description:测试缓存类
     */
    fun test_bloodGlucose(){
        val startD:List<Byte> = listOf(255,170,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0)
                .map { it.toByte() }

        val endD = listOf(0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,169,85)
                .map { it.toByte() }

        val data1= listOf<Byte>(0xFF.toByte(), 0x01, 0x01, 0x00, 0x00, 0x02, 0x02, 0x00, 0x0C, 0x80.toByte(), 0x00, 0x1C, 0x05).toByteArray()
        val data2= listOf<Byte>(0x01, 0x11, 0x0E, 0x35, 0x00, 0x00, 0x00, 0x00, 0xF6.toByte(), 0x00, 0xFE.toByte()).toByteArray()

        // The first 20 bytes are below GLU_HDR_LEN. At 38 bytes there is a 0xFF but no 0xFE, so
        // the buffer is cleared. The 13-byte chunk then waits, and the 11-byte chunk completes 24
        // bytes running from 0xFF to 0xFE with 0x0C at offset 8.
        async{
            Thread.sleep(15000)
            mData.addAll(startD.toList())
            var cmds:MutableList<Cmd>?=parseAll()

            test(cmds)

            mData.addAll(endD)
            var cmds2:MutableList<Cmd>?=parseAll()

            test(cmds2)

            mData.addAll(data1.toList())
            var cmds3:MutableList<Cmd>?=parseAll()

            test(cmds3)

            mData.addAll(data2.toList())
            var cmds4:MutableList<Cmd>?=parseAll()

            test(cmds4)
        }

    }
}
