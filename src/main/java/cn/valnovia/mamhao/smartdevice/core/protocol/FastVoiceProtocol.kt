/*
 * Rebuilds fixed-size voice frames from the device's byte stream: each frame starts with FF AA and
 * ends with 0x55. parseData only fills mBuffer and always returns null. parse cuts whole frames
 * and calls callback itself, which plays every frame's samples at once but skips the listener
 * update while an earlier one is still pending.
 */
package cn.valnovia.mamhao.smartdevice.core.protocol

import android.bluetooth.BluetoothGattCharacteristic

import cn.valnovia.mamhao.smartdevice.log
import cn.valnovia.mamhao.smartdevice.core.SmartDevice
import cn.valnovia.mamhao.smartdevice.bean.BabyVoiceBean
import cn.valnovia.mamhao.smartdevice.utils.babyvoice.AudioTrackPlayer
import cn.valnovia.mamhao.smartdevice.utils.babyvoice.FetalHeartRate

import kotlinx.coroutines.experimental.launch
import kotlinx.coroutines.experimental.android.UI

class FastVoiceProtocol(device: SmartDevice) : DeviceProtocol<List<Cmd>>(device) {

    companion object {
        private val CMD_HDR = listOf(0xFF, 0xAA).map { it.toByte() }
        private var CMD_VOICE_LEN = 58
    }

    /**
     * Starts with one zero byte, so the first packet is appended instead of replacing it; parse
     * then realigns the buffer on the header.
     */
    var mBuffer = mutableListOf<Byte>(0)

    private val mSoundCard: AudioTrackPlayer by lazy {
        AudioTrackPlayer(
                1,
                8000, 2000
        )
    }

    var mbUIOK = true

    var mListCmd: MutableList<Cmd> = ArrayList()

    override fun disconnect() {
        super.disconnect()

        if (null != mSoundCard) {
            mSoundCard.ShutDown()
        }

    }


    override fun parseData(characteristic: BluetoothGattCharacteristic, data: ByteArray): List<Cmd>? {
        if (data.isNotEmpty()) {
            when {
                mBuffer.size != 0 -> mBuffer.addAll(data.asList())    // 不为空 加入缓存
                // With an empty buffer, a one-byte packet other than FF, or a longer one whose
                // second byte isn't AA, is discarded.
                data[0] != 0xFF.toByte() && data.size == 1 || data.size > 1 && data[1] != 0xAA.toByte() -> return null
                else -> mBuffer = data.toMutableList()   // 为空 则用本次数据作为缓存
            }

            parse()
        }

        return null

    }

    /**
     * Nothing happens until one full frame is buffered. For example, 130 aligned bytes give two
     * frames and leave 14 bytes for the next packet.
     */
    private fun parse() {
        if (mBuffer.size >= CMD_VOICE_LEN) {
            if (mBuffer[0] != CMD_HDR[0] || mBuffer[1] != CMD_HDR[1]) {
                // Here the first two bytes aren't FF AA, so the index is either above zero or -1.
                // With -1 everything is dropped; otherwise the bytes before the header are
                // dropped.
                val index = findHeader(mBuffer.toByteArray())
                if (index > 0) {
                    mBuffer = mBuffer.subList(index, mBuffer.size).toMutableList()
                } else {
                    mBuffer.clear()
                }
            }


            if (mBuffer.size != 0) {
                //split to cmd
                val temp = arrayListOf<Cmd>()
                while (mBuffer.size >= CMD_VOICE_LEN) {
                    val cmd = CmdVoice().apply {
                        data = mBuffer.subList(0, CMD_VOICE_LEN).toByteArray()
                    }
                    mBuffer = mBuffer.subList(CMD_VOICE_LEN, mBuffer.size).toMutableList()
                    // The frame's bytes have already left the buffer, so a frame that fails
                    // validation is simply lost.
                    if (cmd.validate()) {
                        temp.add(cmd)
                    } else {
                        log("LZW", "not validate cmd voice")
                    }
                }

                callback(temp)
            }


        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun callback(data: Any?) {
        val td = data as List<Cmd>
        if (td != null && mSoundCard != null) {
            for (x in td) {
                if (x is CmdVoice) {
                    val vb = x.value
                    if (vb != null && vb.voiceData != null) {
                        // Audio is written for every frame, even when the UI update below is
                        // skipped.
                        mSoundCard.WriteData(vb.voiceData, 100)
                    }
                }
            }

            // 上一次UI更新完成前不再发起新的更新
            if (mbUIOK) {
                // The flag is reset only after the listener has run on the UI thread, so batches
                // arriving in between reach the sound card but not the listener.
                mbUIOK = false
                launch(UI) {
                    super.callback(data)
                    mbUIOK = true
                }
            }

        }
    }

    class CmdVoice : Cmd(CMD_VOICE_LEN) {

        companion object {
            private val cmd = listOf(0xFF, 0xAA).map { it.toByte() }
        }

        private var voiceBean = BabyVoiceBean()

        override val cmdHead: List<Byte>
            get() = cmd

        override fun validate(): Boolean {
            val bytes = data
            if (bytes != null && bytes.size == cmdLen) {
                // A frame is accepted only if it has exactly cmdLen bytes and ends with 0x55; the
                // header is not rechecked.
                if (bytes[cmdLen - 1] == 0x55.toByte()) {
                    return true
                }
            }

            return false
        }

        /**
         * Decodes only once: after the first call the cached bean with its 100 samples is
         * returned.
         */
        override val value: BabyVoiceBean get() {
            if (voiceBean.voiceData != null) return voiceBean
            voiceBean = BabyVoiceBean()
            voiceBean.voiceData = ShortArray(100)
            if (voiceBean.voiceData == null) log("LZW-", "shit error,alloc array 100 failed")

            // The frame is decoded into the sample array, and the return value is stored as the
            // heart rate.
            voiceBean.heartRate = FetalHeartRate.processInComingFrameData(data, voiceBean.voiceData)
            return voiceBean
        }
    }

    /**
     * Returns the index of the first FF that is followed by AA, or -1. For example, [00, FF, AA]
     * gives 1.
     */
    fun findHeader(data: ByteArray): Int {
        val length = data.size
        for (i in 0 until length) {
            val `val` = data[i]
            if (`val` == CMD_HDR[0]) {
                if (i + 1 < data.size && data[i + 1] == CMD_HDR[1]) {
                    return i
                }
            }
        }
        return -1
    }
}
