/*
 * Keeps a rolling byte buffer of Bluetooth data and extracts fixed-length commands that match Cmd
 * templates. appendData trims and extends the buffer. findCmds searches it for each template's
 * head bytes, gathers validated clones by buffer position, and then discards bytes up to the end
 * of the last command found.
 */
package cn.valnovia.mamhao.smartdevice.core.protocol

import android.util.Log
import android.util.SparseArray
import cn.valnovia.mamhao.smartdevice.toHexString
import java.util.Collections
import java.util.TreeMap

/**
 * @description:蓝牙指令解析工具，保存未解析完的byte数据
 */
class CmdFinder(val cmds: Array<out Cmd>) {

    private val cmdBuffer: TreeMap<Int, Cmd> = TreeMap()

    private val cmdArea: SparseArray<Int> = SparseArray()

    private var byteBuffer: MutableList<Byte> = ArrayList(128)

    fun appendData(data:ByteArray){
        // Once 128 bytes have built up, only the newest 64 are kept before appending.
        if(byteBuffer.size>=128) byteBuffer=byteBuffer.subList(byteBuffer.size-64, byteBuffer.size).toMutableList()
        byteBuffer.addAll(data.asSequence())
    }

    /**
     * The TreeMap keyed by index returns results in buffer order, whatever the template order.
     * totalCmdLen stops the scan when the remaining bytes cannot hold another command, and a
     * failed validation ends that template's search. When nothing matches, the buffer is left as
     * it was.
     */
    fun findCmds(): List<Cmd> {
        cmdBuffer.clear()
        var totalCmdLen = 0

        cmds.forEach {
            var startIndex = 0
            while (byteBuffer.size - totalCmdLen >= it.cmdLen) {
                val cmd = findCmd(byteBuffer, it, startIndex, cmdBuffer) ?: break
                startIndex = cmd.index
                cmdBuffer[startIndex] = cmd
                startIndex += cmd.cmdLen
                totalCmdLen += cmd.cmdLen
            }
        }

        if (!cmdBuffer.isEmpty()) {
            cmdBuffer[cmdBuffer.keys.last()]?.let {
                if(it.index+it.cmdLen>=byteBuffer.size){
                    byteBuffer.clear()
                }else{
                    byteBuffer = byteBuffer.subList(it.index+it.cmdLen, byteBuffer.size).toMutableList()
                }
            }
        }
        Log.d("LZW","CmdBufferLen(${cmdBuffer.size},ByteBufferLen(${byteBuffer.size})")
        return ArrayList(cmdBuffer.values)
    }

    private fun <T : Cmd> findCmd(byteBuffer: List<Byte>, cmd: T, startIndex: Int = 0, excludeArea: TreeMap<Int, Cmd>): T? {
        if (byteBuffer.size - startIndex < cmd.cmdLen || startIndex < 0) return null

        // The match index is relative to the slice, so startIndex is added back.
        val index = Collections.indexOfSubList(byteBuffer.subList(startIndex, byteBuffer.size), cmd.cmdHead)
        if (index < 0 || byteBuffer.size < index + startIndex +cmd.cmdLen) return null

        // The template's own data and index are overwritten on every search, and a clone is
        // returned.
        cmd.data = byteBuffer.subList(index + startIndex, startIndex + index + cmd.cmdLen).toByteArray()
        cmd.index=index + startIndex

        if (cmd.validate()) {
            @Suppress("UNCHECKED_CAST")
            return cmd.clone() as T
        }else{
            Log.d("LZW","Cmd:${cmd.javaClass.simpleName},data:${cmd.data?.toHexString()},CmdBufferLen(${byteBuffer.size}),validate:<<<<<<<<<<<<false")
        }

        return null
    }

}
