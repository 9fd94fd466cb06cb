/*
 * Reassembles a byte stream of fixed 58-byte voice frames that start with 0xFF 0xAA and end with
 * 0x55, plays each frame's audio and passes the frame list to the UI listener. Incoming packets
 * accumulate in mBuffer through parseData, which then runs parse. parse realigns the buffer on a
 * header, cuts off whole frames and calls callback itself, so parseData always returns null.
 * callback writes each valid frame's 100 samples to the player before the UI step, which is
 * skipped while an earlier UI delivery is still running.
 */
package obnolia.cczk.com.core.protocol

import obnolia.cczk.com.bean.BabyVoiceBean
import obnolia.cczk.com.core.SmartDevice
import obnolia.cczk.com.log
import obnolia.cczk.com.utils.babyvoice.AudioTrackPlayer
import obnolia.cczk.com.utils.babyvoice.FetalHeartRate
import android.bluetooth.BluetoothGattCharacteristic

//帧格式：帧头 0xFF 0xAA，帧尾 0x55
class FastVoiceProtocol(device: SmartDevice) : DeviceProtocol<List<Cmd>>(device) {
    companion object {
        private val CMD_HDR = listOf(255.toByte(), 170.toByte())
        private var CMD_VOICE_LEN = 58
    }

    /**
     * Starts holding one zero byte, so the first packet is appended instead of passing the header
     * check, and parse later discards the leading bytes.
     */
    var mBuffer = mutableListOf<Byte>(0)
    private val mSoundCard: AudioTrackPlayer by lazy { AudioTrackPlayer(1, 8000, 2000) }
    var mbUIOK = true
    var mListCmd = mutableListOf<Cmd>()
    override fun disconnect() {
        super.disconnect()
        mSoundCard?.ShutDown()
    }

    override fun parseData(characteristic: BluetoothGattCharacteristic, data: ByteArray): List<Cmd>? {

        if (data.size <= 0) {
            return null
        }

        if (mBuffer.size != 0) {
            mBuffer.addAll(data.asList())
        } else {
            // An empty buffer is only restarted by a packet whose second byte is 0xAA, or by a
            // lone 0xFF byte.
            if (data.size == 1 && data[0] != CMD_HDR[0]) {
                return null
            } else if (data.size > 1 && data[1] != CMD_HDR[1]) {
                return null
            } else {
                mBuffer = data.toMutableList()
            }
        }

        parse()
        return null
    }

    //调用父类callback接口刷新ui，声卡播放
    private fun parse() {
        // Nothing is parsed until a full frame's worth of bytes is buffered.
        if (mBuffer.size < CMD_VOICE_LEN) {
            return
        }

        if (mBuffer[0] != CMD_HDR[0] || mBuffer[1] != CMD_HDR[1]) {
            // findHeader cannot return 0 here because byte 0 or 1 already failed the match, so the
            // buffer is trimmed to the first 0xFF 0xAA pair or emptied when none exists.
            val i0 = findHeader(mBuffer.toByteArray())
            if (i0 > 0) {
                mBuffer = mBuffer.subList(i0, mBuffer.size).toMutableList()
            } else {
                mBuffer.clear()
            }
        }

        if (mBuffer.size == 0) {
            return
        }
        var cmdList = mutableListOf<Cmd>()
        // Each pass consumes 58 bytes even if the frame fails validation; 130 aligned bytes yield
        // two frames and leave 14 bytes for the next packet.
        while (mBuffer.size >= CMD_VOICE_LEN) {
            val cmd = CmdVoice()
            cmd.setData(mBuffer.subList(0, CMD_VOICE_LEN).toByteArray())
            mBuffer = mBuffer.subList(CMD_VOICE_LEN, mBuffer.size).toMutableList()
            if (cmd.validate()) {
                cmdList.add(cmd)

            } else {
                log("LZW", "not validate cmd voice")
            }
        }
        callback(cmdList)
    }

    class CmdVoice() : Cmd(CMD_VOICE_LEN) {
        companion object {
            private val cmd = listOf(0xFF.toByte(), 0xAA.toByte())
        }

        override fun validate(): Boolean {
            val d = getData()
            if (d == null || d.size != getCmdLen()) {
                return false
            }
            if (d[getCmdLen() - 1] != 0x55.toByte()) {
                return false
            }
            //todo:check sum
            return true
        }

        override fun getCmdHead() = cmd
        private var voiceBean: BabyVoiceBean = BabyVoiceBean()

        /**
         * Decodes once into 100 samples and caches the bean, so repeated calls return the same
         * object.
         */
        override fun getValue(): BabyVoiceBean {
            if (voiceBean.voiceData != null)
                return voiceBean

            voiceBean = BabyVoiceBean()
            voiceBean.voiceData = ShortArray(100)
            if (voiceBean.voiceData == null)
                log("LZW-", "shit error,alloc array 100 failed")
            voiceBean.heartRate = FetalHeartRate.processInComingFrameData(getData(), voiceBean.voiceData)
            return voiceBean
        }
    }

    //自己写的时候就callback，不等父类获取value
    override fun callback(data: Any?) {
        val list = (data as List<Cmd>?) ?: return
        if (mSoundCard == null) {
            return
        }
        list.forEach {
            if (it is CmdVoice) {
                val v = it.getValue()
                if (v != null && v.voiceData != null)
                    mSoundCard.WriteData(v.voiceData, 100)
            }
        }
        if (!mbUIOK)
            return

        mbUIOK = false
        super.callback(data)
        mbUIOK = true
    }

    /**
     * Returns the index of the first 0xFF that is followed by 0xAA, or -1.
     */
    fun findHeader(data: ByteArray): Int {
        var idx = -1
        data.forEachIndexed { index, byte ->
            if (byte == 0xff.toByte() && index + 1 < data.size) {
                if (data[index + 1] == 0xaa.toByte())
                    return index

            }
        }
        return idx
    }
}
