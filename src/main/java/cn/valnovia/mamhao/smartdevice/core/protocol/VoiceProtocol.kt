/*
 * Plays voice frames received over Bluetooth. parseData feeds each packet to a CmdFinder that
 * looks only for CmdVoice frames: 58 bytes, head ff aa, last byte 0x55. callback writes each
 * frame's decoded samples to the lazily created AudioTrackPlayer, then passes the list to the base
 * callback on the UI thread. disconnect shuts the player down after the base disconnect.
 */
package cn.valnovia.mamhao.smartdevice.core.protocol

import android.bluetooth.BluetoothGattCharacteristic

import cn.valnovia.mamhao.smartdevice.bean.BabyVoiceBean
import cn.valnovia.mamhao.smartdevice.core.SmartDevice
import cn.valnovia.mamhao.smartdevice.log
import cn.valnovia.mamhao.smartdevice.utils.babyvoice.AudioTrackPlayer
import cn.valnovia.mamhao.smartdevice.utils.babyvoice.FetalHeartRate

import java.util.ArrayList

import kotlinx.coroutines.experimental.launch
import kotlinx.coroutines.experimental.android.UI

class VoiceProtocol(device: SmartDevice) : DeviceProtocol<List<Cmd>>(device) {
    private val mSoundCard by lazy { AudioTrackPlayer(1, 8000, 2000) }
    private val cmdFinder by lazy { CmdFinder(arrayOf(CmdVoice())) }
    /**
     * True while no UI dispatch is pending. callback clears it, and only the launched coroutine
     * sets it back, so frames that arrive in between are still played but never reach the UI.
     */
    var mbUIOK = true
    var mListCmd: List<Cmd> = ArrayList()

    /** Saves the sound heard so far as the MP3 and returns its path. */
    fun savemp3(): String {
        return mSoundCard.saveMp3()
    }

    override fun disconnect() {
        super.disconnect()
        mSoundCard?.ShutDown()
    }

    override fun callback(data: Any?) {
        // The cast is unchecked; it expects the list that parseData returns.
        val td = data as List<Cmd>
        if (mSoundCard == null) {
            return
        }
        td.forEach {
            if (it is CmdVoice) {
                val vb = it.value
                if (vb?.voiceData != null) {
                    // The 100 matches the ShortArray(100) that CmdVoice.value fills.
                    mSoundCard.WriteData(vb?.voiceData, 100)
                }
            }
        }
        if (mbUIOK) {
            mbUIOK = false
            launch(UI) {
                super.callback(data)
                mbUIOK = true
            }
        }
    }

    override fun parseData(characteristic: BluetoothGattCharacteristic, data: ByteArray): List<Cmd>? {
        cmdFinder.appendData(data)
        val cmds = cmdFinder.findCmds()
        return cmds
    }

    class CmdVoice : Cmd(58) {
        companion object {
            private val cmd = listOf(0xff.toByte(), 0xaa.toByte())
        }

        private var voiceBean = BabyVoiceBean()

        override val cmdHead get() = cmd

        override fun validate(): Boolean {
            if (data == null || data!!.size != cmdLen) {
                return false
            }

            if (data!![cmdLen - 1] != 0x55.toByte()) {
                return false
            }
            return true
        }

        /**
         * Decodes lazily. While the cached bean has no voiceData, a fresh bean gets a 100-sample
         * array, the frame is decoded into it and the return value becomes heartRate. Later reads
         * return that same bean.
         */
        override val value: BabyVoiceBean get() {
            if (voiceBean != null && voiceBean!!.voiceData != null) {
                return voiceBean
            }
            voiceBean = BabyVoiceBean()
            voiceBean!!.voiceData = ShortArray(100)
            if (voiceBean!!.voiceData == null) {
                log("LZW-", "shit error,alloc array 100 failed")
            }
            voiceBean!!.heartRate = FetalHeartRate.processInComingFrameData(data, voiceBean.voiceData)
            return voiceBean
        }
    }
}
