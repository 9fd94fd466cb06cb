package cn.valnovia.mamhao.smartdevice.utils.babyvoice;

/**
 * Type of SoundCard's WAV-file field, which SoundCard never uses: its recording goes through
 * Mp3AudioUtil.
 */
public class WavFileOpration {
}
