/*
 * Finds fixed-length commands in a rolling byte buffer. appendData adds incoming bytes, and once
 * 128 are held it first keeps only the last 64. findCmds then scans for each template's head and
 * clones every validated match, keyed by start position. It discards bytes through the end of the
 * last match, so the expected order is appendData followed by findCmds.
 */
package obnolia.cczk.com.core.protocol

import obnolia.cczk.com.toHexString

import android.util.Log
import android.util.SparseArray

import java.util.ArrayList
import java.util.Collections
import java.util.TreeMap

class CmdFinder(val cmds: Array<Cmd>) {

    /**
     * Holds the matches of the current call, keyed by start position, so results come back in
     * buffer order.
     */
    private val cmdBuffer = TreeMap<Int, Cmd>()
    private val cmdArea = SparseArray<Int>()
    private var byteBuffer: MutableList<Byte> = ArrayList(128)

    fun appendData(data: ByteArray) {
        // For example, with 130 bytes held, only the last 64 survive before the new data is
        // appended.
        if (byteBuffer.size >= 128) {
            byteBuffer = ArrayList(byteBuffer.subList(byteBuffer.size - 64, byteBuffer.size))
        }

        byteBuffer.addAll(data.asSequence())

    }

    fun findCmds(): List<Cmd> {
        cmdBuffer.clear()
        // startIndex counts bytes already matched across all templates and is not reset per
        // template. A template stops once the unmatched remainder is shorter than its length.
        var startIndex = 0
        for (cmd in cmds) {
            var notFindCmdEndIndex = 0
            do {
                if (byteBuffer.size - startIndex < cmd.cmdLen) {
                    break
                }
                val c = findCmd(byteBuffer, cmd, notFindCmdEndIndex, cmdBuffer)

                // A miss, or a head whose frame fails validate, ends the search for this template
                // in this call.
                if (c == null) {
                    break
                } else {
                    cmdBuffer[c.index] = c
                    startIndex += c.cmdLen
                    notFindCmdEndIndex = c.index + c.cmdLen
                }


            } while (true)
        }

        if (cmdBuffer.isNotEmpty()) {
            val index = cmdBuffer.keys.last()
            val lastCmd = cmdBuffer[index]
            if (lastCmd != null) {
                // For example, one 24-byte command at index 10 in 60 bytes gives lastIndex 34, so
                // bytes 34 to 59 are kept. With no match the buffer is left unchanged.
                val lastIndex = lastCmd.index + lastCmd.cmdLen
                if (lastIndex >= byteBuffer.size) {
                    byteBuffer.clear()
                } else {
                    byteBuffer = ArrayList(byteBuffer.subList(
                        lastIndex,
                        byteBuffer.size
                    ))
                }
            }
        }

        Log.d("LZW", "CmdBufferLen(${cmdBuffer.size},ByteBufferLen(${byteBuffer.size})")
        return ArrayList(cmdBuffer.values)
    }


    @Suppress("UNCHECKED_CAST")
    private fun <T : Cmd> findCmd(byteBuffer: List<Byte>, cmd: T, startIndex: Int = 0, excludeArea: TreeMap<Int, Cmd>): T? {
        if ((byteBuffer.size - startIndex) < cmd.cmdLen
            || startIndex < 0
        ) return null
        // i is relative to the sublist, so the absolute start is i + startIndex.
        val i = Collections.indexOfSubList(byteBuffer.subList(startIndex, byteBuffer.size), cmd.cmdHead)
        if (i >= 0 && byteBuffer.size >= i + cmd.cmdLen + startIndex) {
            cmd.data = byteBuffer.subList(i + startIndex, i + cmd.cmdLen + startIndex).toByteArray()
            cmd.index = i + startIndex
            if (cmd.validate()) {
                // The template is reused, and the next search assigns it a new array and index.
                // The clone keeps the references from this match.
                return cmd.clone() as T
            } else {

                Log.d(
                    "LZW",
                    "Cmd:" + cmd::class.java.simpleName + ",data:" + cmd.data?.toHexString() + ",CmdBufferLen(${byteBuffer.size})," +
                            "validate:<<<<<<<<<<<<false"
                )
            }

        }

        return null
    }
}
