/*
 * Turns BLE notifications into fetal-heart audio frames and plays them. parseData appends each
 * chunk to cmdFinder and returns whatever frames findCmds yields. callback writes each CmdVoice's
 * samples into the lazily created AudioTrackPlayer, then forwards the list to the base callback
 * unless a previous forward is still running, as tracked by mbUIOK.
 */
package obnolia.cczk.com.core.protocol

import obnolia.cczk.com.bean.BabyVoiceBean
import obnolia.cczk.com.core.SmartDevice
import obnolia.cczk.com.log
import obnolia.cczk.com.utils.babyvoice.AudioTrackPlayer
import obnolia.cczk.com.utils.babyvoice.FetalHeartRate

import android.bluetooth.BluetoothGattCharacteristic

class VoiceProtocol(device: SmartDevice) : DeviceProtocol<List<Cmd>>(device) {
    private val mSoundCard: AudioTrackPlayer by lazy {
        AudioTrackPlayer(100)
    }
    private val cmdFinder: CmdFinder by lazy {
        CmdFinder(CmdVoice(), 50)
    }
    fun savemp3() : String {
        return mSoundCard.saveMp3()
    }

    override fun disconnect() {
        super.disconnect()
        // Reading the lazy player here creates it if it was never used, only to shut it down.
        mSoundCard?.ShutDown()
    }

    override fun callback(data: Any?) {
        // Unchecked cast: null or non-list data throws here.
        val cmds = data as List<Cmd>
        if (mSoundCard == null) {
            return;
        }
        // Audio is written for every batch, even when the UI forward below is skipped;
        // non-CmdVoice entries are ignored.
        for (cmd in cmds) {
            when (cmd) {
                is VoiceProtocol.CmdVoice -> {
                    val voiceValue = cmd.value
                    if (voiceValue?.voiceData != null) {
                        mSoundCard.WriteData(voiceValue.voiceData, 100)
                    }
                }
            }
        }

        // skip the UI callback while a previous one is still running
        if (!mbUIOK) {
            return;
        }
        // If super.callback throws, mbUIOK stays false and every later UI forward is skipped.
        mbUIOK = false;
        super.callback(data)
        mbUIOK = true;
    }

    override fun parseData(characteristic: BluetoothGattCharacteristic, data: ByteArray): List<Cmd>? {
        cmdFinder.appendData(data)
        return cmdFinder.findCmds()
    }


    var mbUIOK:Boolean= true;
    var mListCmd:MutableList<Cmd> = mutableListOf<Cmd>()

    class CmdVoice() :Cmd(0x3a) {
        private var voiceBean: BabyVoiceBean = BabyVoiceBean()

        companion object {

            private val cmd: List<Byte> = listOf(0xFF.toByte(), 0xAA.toByte())
        }

        // The frame must be exactly cmdLen bytes long and end with the byte 0x55.
        override fun validate(): Boolean {
            if (data != null && data!!.size == cmdLen) {
                val tail = data!![cmdLen - 1]
                if (tail == 0x55.toByte()) {
                    return true
                }
            }
            return false
        }

        override val cmdHead: List<Byte>
            get() = cmd

        // Decoded at most once per frame: the first read allocates 100 samples, fills them and
        // sets heartRate, and later reads return the cached bean.
        override val value: BabyVoiceBean
            get() {
                if (voiceBean?.voiceData != null) {
                    return voiceBean
                } else {
                    voiceBean = BabyVoiceBean()
                    voiceBean?.voiceData = ShortArray(100);
                    if (null == voiceBean?.voiceData) {
                        log("LZW-", "shit error,alloc array 100 failed")
                    }
                    // The samples are written into voiceData, and the returned value is stored as
                    // heartRate.
                    voiceBean.heartRate = FetalHeartRate.processInComingFrameData(data, voiceBean?.voiceData);
                    return voiceBean
                }
            }

    }
}
