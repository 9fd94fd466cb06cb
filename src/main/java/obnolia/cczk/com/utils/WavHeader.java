/*
 * Public fields for one WAV-style header: chunk IDs and sizes, format, channel count, sample rate,
 * byte rate, block align and bits per sample. It only holds values, and nothing checks them.
 */
package obnolia.cczk.com.utils;

public class WavHeader {
    public    String  mRitfWaveChunkID ;
    public    int     mRitfWaveChunkSize  ;
    public    String  mWaveFormat         ;
    public    String  mFmtChunk1ID        ;
    public    int     mFmtChunkSize       ;
    public    short   mAudioFormat        ;
    public    short   mNumChannel         ;
    public    int     mSampleRate         ;
    public    int     mByteRate           ;
    public    short   mBlockAlign         ;
    public    short   mBitsPerSample      ;
    public    String  mDataChunkID        ;
    public    int     mDataChunkSize      ;
}
