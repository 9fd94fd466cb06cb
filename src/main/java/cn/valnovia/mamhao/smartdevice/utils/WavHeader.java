/*
 * Holds the fields of a WAV file header as public members: the RIFF chunk, the "fmt" chunk's audio
 * settings and the data chunk's ID and size.
 */
package cn.valnovia.mamhao.smartdevice.utils;

public class WavHeader {
    public String mRitfWaveChunkID;
    public int mRitfWaveChunkSize;
    public String mWaveFormat;
    public String mFmtChunk1ID;
    public int mFmtChunkSize;
    public short mAudioFormat;
    public short mNumChannel;
    public int mSampleRate;
    public int mByteRate;
    public short mBlockAlign;
    public short mBitsPerSample;
    public String mDataChunkID;
    public int mDataChunkSize;
}
