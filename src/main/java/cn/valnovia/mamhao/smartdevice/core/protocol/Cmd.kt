/*
 * Base for fixed-length frames, holding the expected length, the frame bytes and their buffer
 * position (-1 until set); subclasses supply head, validation and value.
 */
package cn.valnovia.mamhao.smartdevice.core.protocol

abstract class Cmd(val cmdLen: Int = 0, var data: ByteArray? = null, var index: Int = -1) : Cloneable {

    fun cmdLen(): Int {
        return cmdLen
    }

    public override fun clone(): Any {
        return super.clone()
    }

    abstract fun validate(): Boolean

    abstract val cmdHead: List<Byte>

    open val value: Any?
        get() = null
}
