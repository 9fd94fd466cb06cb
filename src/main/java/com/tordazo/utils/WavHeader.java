/*
 * Plain holder for the fields of a 44-byte canonical WAV header; each comment gives that field's
 * byte offsets, and no reading or writing logic lives here.
 */
package com.tordazo.utils;

public class WavHeader {

	public String mRitfWaveChunkID; // 0-3
	public int mRitfWaveChunkSize; // 4-7
	public String mWaveFormat; // 8-11
	public String mFmtChunk1ID; // 12-15
	public int mFmtChunkSize; // 16-19
	public short mAudioFormat; // 20-21
	public short mNumChannel; // 22-23
	public int mSampleRate; // 24-27
	public int mByteRate; // 28-31
	public short mBlockAlign; // 32-33
	public short mBitsPerSample; // 34-35
	public String mDataChunkID;// 36-39
	public int mDataChunkSize; // 40-43
	public WavHeader() {
	}
}
