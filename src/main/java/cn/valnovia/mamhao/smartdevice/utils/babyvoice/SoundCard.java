/*
 * Turns a low-rate sample stream into playback at the phone's rate, or, in a second mode, loops
 * the microphone back to the speaker through a noise filter. In mode 1 a caller pushes blocks
 * through WriteData, which upsamples them by linear interpolation and low-pass filters them. When
 * doubling is set it also rectifies and high-pass filters them, then stores each block as one
 * frame in a three-window ring buffer. PlayingThread drains that ring one window at a time to the
 * AudioTrack and hands each window to Mp3AudioUtil. PlayDataCheckThread clears the ring and filter
 * history when writes stop, and in mode 2 RecordThread reads, filters and replays microphone data
 * until the recording flag drops. Index changes shared between threads go through the object's
 * monitor, and the flags and play index are volatile.
 */
package cn.valnovia.mamhao.smartdevice.utils.babyvoice;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.util.Log;
import android.view.SurfaceView;

import cn.valnovia.mamhao.smartdevice.base.BaseApp;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

@SuppressLint("NewApi")
public class SoundCard {
	private static final String TAG = "MLOG";
	String SDPath;
	private int mMode = 0;

	public int mPlayBufSize, mRecBufSize;
	int mtest1, mtest2;
	AudioManager mAudioManager;
	AudioTrack mAudioTrack; // 音频输出对象
	AudioRecord mAudioRecord; // 音频采集对象

	private int mSampleFrequency = 1000;  // 采样频率
	private int mFrequency = 8000;// 采样频率
	/**
	 * Upsampling factor by integer division of the two rates, e.g. 8000 / 1000 = 8 output samples
	 * per input sample; a rate that does not divide evenly truncates, as 44100 / 1000 gives 44.
	 */
	private int mFreDiff = mFrequency / mSampleFrequency;
	private int mChannelConfiguration = AudioFormat.CHANNEL_CONFIGURATION_MONO;
	private int mAudioEncoding = AudioFormat.ENCODING_PCM_16BIT;

	public long mTestPlayDatas = 0;
	private ArrayList<short[]> mInBuf = new ArrayList<short[]>(); // 录音数据buf
	private boolean miRecording = false;
	private volatile int mTicks = 0;
	private int mPerFrameLastData = 0;

	FileOutputStream mRevDataFileStream;
	private WavFileOpration mWavFileOpration;
	private volatile boolean miPlaying = false;
	private volatile boolean miPlayBufValid = false;

	private int mTimesPerFrame = 50; // 每帧包含的时间, ms
	private int mPlayBufLenPerFrame = mTimesPerFrame * mFreDiff;
	// 1帧数据长度
	private int mDatasPerFrame = mFrequency / (1000 / mTimesPerFrame);
	private int mPlayBufWindowns = 3;
	private int mPlayBufFramesPerWindown = 6;
	/**
	 * Ring length in samples: a frame is mDatasPerFrame long (8000 / (1000 / 50) = 400 at 8000
	 * Hz), six frames form a window and three windows form the ring, so 400 × 6 × 3 = 7200.
	 */
	private int mPlayBufLen = mDatasPerFrame * mPlayBufWindowns
			* mPlayBufFramesPerWindown;
	/**
	 * mPlayIndex counts windows (0 to 2) sent by the player, while mWriteIndex counts frames (0 to
	 * 17) filled by WriteData; window w covers frames w × 6 to w × 6 + 5.
	 */
	private volatile int mPlayIndex = 0;
	private int mWriteIndex = 0;
	private short[] mPlayBuf = new short[mPlayBufLen];
	
	public int mTimeOutCnt = 0, mPlayCnt = 0;
	/**
	 * mFreDoubles adds the rectify and high-pass stage when 2; mVol feeds the filter gain 1 + (vol
	 * − 1) × 0.5, so the default 2 gives 1.5×.
	 */
	private int mFreDoubles = 1, mVol = 2;

	private final int mN = 100;
	/**
	 * Filter history: the last mN raw input samples of the previous call, so the convolution
	 * continues across block boundaries. mPerDatasFilter serves both the high-pass stage in mode 1
	 * and the noise filter in RecordThread.
	 */
	short[] mPerDatasSrc = new short[mN], mPerDatasFilter = new short[mN];
	private double[] mh1;  // 一倍 低通
	private double[] mh2; // 2倍 高通
	private double[] mh3; // 降噪
	
	public boolean mbCloseWavFile = false;

	/**
	 * Initial must run first because it sizes the ring and creates the audio objects the threads
	 * use; the three coefficient tables are also set before any thread starts. Mode 1 starts the
	 * player and the idle watchdog, mode 2 starts microphone loopback, and any other mode starts
	 * no thread.
	 */
	public SoundCard(int mode, int phonePlayFre, int devSampleFre) {
		mMode = mode;
		mSampleFrequency = devSampleFre;
		mFrequency = phonePlayFre;
		mFreDiff = mFrequency / mSampleFrequency;

		Initial();
		// 一倍 低通
		double h_1[] = { 0.0, 6.60172e-06, 2.24135e-05, 2.58951e-05,
				-1.31774e-05, -0.000110552, -0.000245884, -0.000356538,
				-0.000355262, -0.000169334, 0.000212976, 0.000710198,
				0.00114998, 0.00131519, 0.00102542, 0.000227702, -0.000940352,
				-0.00214879, -0.00295136, -0.002928, -0.00185342, 0.000167554,
				0.002657, 0.00484964, 0.00590319, 0.00518245, 0.00252986,
				-0.00157637, -0.00605399, -0.00946331, -0.0104246, -0.00809584,
				-0.00256215, 0.00500784, 0.0125303, 0.0175013, 0.0177175,
				0.0120358, 0.00094827, -0.0132281, -0.0266568, -0.0347623,
				-0.0333272, -0.0196421, 0.0065973, 0.042905, 0.0842762,
				0.124093, 0.155475, 0.172761, 0.172761, 0.155475, 0.124093,
				0.0842762, 0.042905, 0.0065973, -0.0196421, -0.0333272,
				-0.0347623, -0.0266568, -0.0132281, 0.00094827, 0.0120358,
				0.0177175, 0.0175013, 0.0125303, 0.00500784, -0.00256215,
				-0.00809584, -0.0104246, -0.00946331, -0.00605399, -0.00157637,
				0.00252986, 0.00518245, 0.00590319, 0.00484964, 0.002657,
				0.000167554, -0.00185342, -0.002928, -0.00295136, -0.00214879,
				-0.000940352, 0.000227702, 0.00102542, 0.00131519, 0.00114998,
				0.000710198, 0.000212976, -0.000169334, -0.000355262,
				-0.000356538, -0.000245884, -0.000110552, -1.31774e-05,
				2.58951e-05, 2.24135e-05, 6.60172e-06, 0.0 };
		mh1 = h_1;

		// 2倍 高通
		double h_2[] = { -3.75736e-05, -0.000313198, -0.000732852,
				-0.00107397, -0.00111636, -0.000760194, -0.000115559,
				0.000505267, 0.000730963, 0.000365887, -0.000415729,
				-0.001071, -0.000951298, 0.000277862, 0.00231314, 0.00424508,
				0.00502143, 0.00413019, 0.00207909, 0.000286479, 0.000317929,
				0.00284223, 0.00695858, 0.0104351, 0.0108931, 0.00733911,
				0.0010917, -0.00463566, -0.00648288, -0.00312988, 0.0034288,
				0.00852619, 0.00732652, -0.00207688, -0.0168466, -0.0302663,
				-0.0352374, -0.0287025, -0.0144094, -0.00199625, -0.00224874,
				-0.0206401, -0.0526167, -0.0836403, -0.0947731, -0.071648,
				-0.0125719, 0.0685091, 0.14621, 0.19363, 0.19363, 0.14621,
				0.0685091, -0.0125719, -0.071648, -0.0947731, -0.0836403,
				-0.0526167, -0.0206401, -0.00224874, -0.00199625, -0.0144094,
				-0.0287025, -0.0352374, -0.0302663, -0.0168466, -0.00207688,
				0.00732652, 0.00852619, 0.0034288, -0.00312988, -0.00648288,
				-0.00463566, 0.0010917, 0.00733911, 0.0108931, 0.0104351,
				0.00695858, 0.00284223, 0.000317929, 0.000286479, 0.00207909,
				0.00413019, 0.00502143, 0.00424508, 0.00231314, 0.000277862,
				-0.000951298, -0.001071, -0.000415729, 0.000365887, 0.000730963,
				0.000505267, -0.000115559, -0.000760194, -0.00111636,
				-0.00107397, -0.000732852, -0.000313198, -3.75736e-05 };
		mh2 = h_2;

		// 降噪
		double h_3[] = { 2.66e-05, 8.74579e-05, -0.000631443, -0.000600684,
				0.000370135, 0.000515019, -0.000474407, -0.000406744,
				0.00117669, 0.00148687, -8.69804e-05, 5.86156e-05, 0.00270446,
				0.00319677, 0.000552097, 0.000704005, 0.00482445, 0.00537445,
				0.000914909, 0.000838354, 0.00680722, 0.00714598, -0.000150754,
				-0.000813798, 0.007464, 0.00727833, -0.00411837, -0.00572049,
				0.0056824, 0.00479456, -0.0122007, -0.0149346, 0.00119149,
				-0.000244549, -0.0248214, -0.0286532, -0.00468912, -0.00601215,
				-0.0416775, -0.0465563, -0.00822262, -0.00789404, -0.0636123,
				-0.070718, 0.00031372, 0.00784319, -0.10628, -0.133326, 0.10517,
				0.405102, 0.405102, 0.10517, -0.133326, -0.10628, 0.00784319,
				0.00031372, -0.070718, -0.0636123, -0.00789404, -0.00822262,
				-0.0465563, -0.0416775, -0.00601215, -0.00468912, -0.0286532,
				-0.0248214, -0.000244549, 0.00119149, -0.0149346, -0.0122007,
				0.00479456, 0.0056824, -0.00572049, -0.00411837, 0.00727833,
				0.007464, -0.000813798, -0.000150754, 0.00714598, 0.00680722,
				0.000838354, 0.000914909, 0.00537445, 0.00482445, 0.000704005,
				0.000552097, 0.00319677, 0.00270446, 5.86156e-05, -8.69804e-05,
				0.00148687, 0.00117669, -0.000406744, -0.000474407, 0.000515019,
				0.000370135, -0.000600684, -0.000631443, 8.74579e-05, 2.66e-05 };
		mh3 = h_3;

		if (mode == 1) {
			miPlaying = true;
			PlayingThread tRec = new PlayingThread();
			new Thread(tRec).start();

			new Thread(new PlayDataCheckThread()).start();
		} else if (mode == 2) {
			miRecording = true;
			RecordThread tRec = new RecordThread(mAudioRecord, mAudioTrack,
					mRecBufSize);
			new Thread(tRec).start();
			mAudioManager.setSpeakerphoneOn(true);
		}
	}

	public void setVol(int vol) {
		mVol = vol;
	}

	/**
	 * Raises the gain step by one, capped at 50, and returns the value now in use.
	 */
	public int setVolUp() {
		if (mVol < 50)
			mVol++;

		return mVol;
	}

	/**
	 * Lowers by one with a floor of 1, where Filter's gain is 1.0×; the else branch also lifts a
	 * value below 1 set through setVol back to 1.
	 */
	public int setVolDown() {
		if (mVol > 1)
			mVol--;
		else
			mVol = 1;

		return mVol;
	}

	/**
	 * Only 1 (plain low-pass) and 2 (adds rectify and high-pass) are accepted; other values leave
	 * the setting unchanged.
	 */
	public void setFre(int fre) {
		if (fre < 1 || fre > 2)
			return;

		mFreDoubles = fre;
	}

	/**
	 * Rebuilds the ring geometry from the current mFrequency and mFreDiff, replacing mPlayBuf and
	 * resetting both indices. The mode-1 track's buffer size is computed from one window's sample
	 * count, while other modes use the platform minimum on the voice-call stream.
	 */
	public void Initial() {
		mTimesPerFrame = 50; //50ms
		mPlayBufLenPerFrame = mTimesPerFrame * mFreDiff;
		mDatasPerFrame = mFrequency / (1000 / mTimesPerFrame);
		mPlayBufWindowns = 3;
		mPlayBufFramesPerWindown = 6;
		mPlayBufLen = mDatasPerFrame * mPlayBufWindowns
				* mPlayBufFramesPerWindown;
		mPlayIndex = 0;
		mWriteIndex = 0;
		mPlayBuf = new short[mPlayBufLen];

		mRecBufSize = AudioRecord.getMinBufferSize(mFrequency,
				mChannelConfiguration, mAudioEncoding);
		mPlayBufSize = AudioTrack.getMinBufferSize(mFrequency,
				mChannelConfiguration, mAudioEncoding);

		mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.DEFAULT,
				mFrequency, mChannelConfiguration, mAudioEncoding, mRecBufSize);
		if (mMode == 1) {
			mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, mFrequency,
					mChannelConfiguration, mAudioEncoding, mDatasPerFrame
							* mPlayBufFramesPerWindown,
					AudioTrack.MODE_STREAM);
		} else {
			mAudioTrack = new AudioTrack(AudioManager.STREAM_VOICE_CALL,
					mFrequency, mChannelConfiguration, mAudioEncoding,
					mPlayBufSize, AudioTrack.MODE_STREAM);
		}

		mAudioManager = (AudioManager) BaseApp.INSTANCE.getContext()
				.getSystemService(Context.AUDIO_SERVICE);
		mAudioManager.setSpeakerphoneOn(true);
		mAudioManager.setMicrophoneMute(false);
		mAudioTrack.setStereoVolume(1.0f, 1.0f);

		// Clears filter history so the first block is convolved against silence.
		for (int i = 0; i < mN; i++) {
			mPerDatasSrc[i] = 0;
			mPerDatasFilter[i] = 0;
		}
	}

	/**
	 * The flag keeps a second loopback thread from starting; the view and paint arguments are not
	 * used here.
	 */
	public void StartRecord(SurfaceView sfv, Paint mPaint) {
		if (miRecording == true)
			return;

		miRecording = true;
		RecordThread tRec = new RecordThread(mAudioRecord, mAudioTrack,
				mRecBufSize);
		new Thread(tRec).start();
	}

	public void StopRecord() {
		miRecording = false;
		mInBuf.clear();
	}

	/**
	 * Expects len × mFreDiff to be at least mN, since the history copies index from indataLen −
	 * mN, and at most mDatasPerFrame so the block fits one ring frame; e.g. 50 samples at 1000 Hz
	 * × 8 = 400 fills exactly one 50 ms frame at 8000 Hz. Being synchronized serialises its index
	 * updates with the player's window advance and the watchdog reset.
	 */
	public synchronized void WriteData(short[] data, int len) {
		int indataLen = 0;
		short[] outdata = new short[len * mFreDiff];
		indataLen = len * mFreDiff;
		short[] intdata = new short[indataLen];

		Log.i(TAG, "WriteData, len = "+len);
		
		// Zeroing the tick count tells PlayDataCheckThread that data is still arriving.
		mTicks = 0;

		// 按频率转换采样率
		int perData = mPerFrameLastData, i, j;
		float delta;
		// perData already holds the previous block's last sample, so this can be overwritten
		// first; with factor 8, previous 0 and new 80, delta is 10 and the outputs are 10, 20, …
		// 80, ending on the new sample.
		mPerFrameLastData = data[len - 1];
		for (i = 0; i < len; i++) {
			for (j = 0; j < mFreDiff; j++) {
				delta = data[i] - perData;
				delta /= mFreDiff;
				intdata[i * mFreDiff + j] = (short) (perData + (j + 1) * delta);
			}
			perData = data[i];
		}

		// 滤波, 换频
		Filter(intdata, outdata, mPerDatasSrc, mh1, indataLen,
				mN, mVol);
		// Keeps the last mN upsampled samples as history for the next low-pass call.
		for (i = 0; i < mN; i++)
			mPerDatasSrc[i] = intdata[indataLen - mN + i];

		// 2倍速 高通滤波
		if (mFreDoubles == 2) {
			// Full-wave rectifies the low-passed signal, then high-passes it at gain step 2
			// (1.5×), overwriting outdata.
			for (i = 0; i < indataLen; i++)
				intdata[i] = (short) Math.abs(outdata[i]);
			Filter(intdata, outdata, mPerDatasFilter, mh2, indataLen,
					mN, 2);
			for (i = 0; i < mN; i++)
				mPerDatasFilter[i] = intdata[indataLen - mN + i];
		}

		// 写入播放缓冲
		if (miPlayBufValid == false) {
			Log.i(TAG, "miPlayBufValid == false " + mWriteIndex + "; mPlayIndex = " + mPlayIndex);
			// The first block after a reset goes to frame 6, the start of window 1, so the player,
			// beginning at window 0 of a zeroed ring, sends one window of silence before this
			// data.
			if (mWriteIndex == 0) {
				mWriteIndex = mPlayBufFramesPerWindown;
			} else {
				mWriteIndex++;
				if (mWriteIndex >= mPlayBufFramesPerWindown
						* mPlayBufWindowns)
					mWriteIndex = 0;
			}

			for (i = 0; i < indataLen; i++) {
				mPlayBuf[mWriteIndex * mDatasPerFrame + i] = outdata[i];
			}
			miPlayBufValid = true;
		} else {
			Log.i(TAG, "miPlayBufValid == true " + mWriteIndex + "; mPlayIndex = " + mPlayIndex);
			
			mWriteIndex++;
			if (mWriteIndex >= mPlayBufFramesPerWindown * mPlayBufWindowns)
				mWriteIndex = 0;

			// If the next frame falls in the window the player is about to send, writing jumps to
			// the start of the following window; e.g. mPlayIndex 2 and mWriteIndex 12 give 12 / 6
			// = 2, so writing moves to frame 18, which wraps to 0.
			if (mWriteIndex / mPlayBufFramesPerWindown == mPlayIndex) {
				// 补数据不够, 赶上播放进度了
				mWriteIndex = (mPlayIndex + 1) * mPlayBufFramesPerWindown;
				if (mWriteIndex >= mPlayBufFramesPerWindown * mPlayBufWindowns)
					mWriteIndex = 0;
			}

			for (i = 0; i < indataLen; i++)
				mPlayBuf[mWriteIndex * mDatasPerFrame + i] = outdata[i];
		}
	}

	// 短数据FIR滤波器实现, 点幅度要乘vol,  R = y*(1+(vol-1)*0.5)
	// indata: 输入数据, outdata: 输出数据, predata: 上一次的残留数据(上一次输入的最后N个数据),
	// h: 冲击响应数据, indataLen: 本次数据长度, firN: 冲击响应长度
	void Filter(short[] indata, short[] outdata, short[] predata, double[] h,
			int indataLen, int firN, int vol) {
		// Gain per vol step: vol 1 → 1.0, vol 2 → 1.5, vol 3 → 2.0.
		Double ampl = 1 + (vol - 1) * 0.5;

		// data holds firN scaled history samples followed by the scaled input, each clamped to
		// ±32767, so data[firN + n] is input sample n.
		int[] data = new int[indataLen + firN];
		int i, n, m;

		for (i = 0; i < firN; i++) {
			data[i] = (int) (predata[i] * ampl);

			if (data[i] > 32767)
				data[i] = 32767;
			else if (data[i] < -32767)
				data[i] = -32767;
		}

		for (i = firN; i < indataLen + firN; i++) {
			data[i] = (int) (indata[i - firN] * ampl);

			if (data[i] > 32767)
				data[i] = 32767;
			else if (data[i] < -32767)
				data[i] = -32767;
		}

		// 残留
		if (indataLen >= firN) {
			// History keeps raw, unscaled samples, so the gain is applied afresh on each call.
			for (n = 0; n < firN; n++)
				predata[n] = indata[indataLen - firN + n];
		} else {
			// A block shorter than firN shifts the old history left by its length and is appended;
			// e.g. firN 100 and 30 new samples keep the newest 70 old ones.
			int temp = firN - indataLen;
			for (i = 0; i < temp; i++)
				predata[i] = predata[i + indataLen];

			for (n = 0; n < indataLen; n++)
				predata[i++] = indata[n];
		}

		double sum = 0;
		// Output n sums h[m] × data[n + firN − m] for m from 0 to firN − 1, i.e. the current
		// sample and the 99 before it; for n = 0 that spans input 0 and history entries 99 down to
		// 1. Sums are clamped to the 16-bit range before the narrowing cast.
		for (n = 0; n < indataLen; n++) {
			sum = 0;

			for (m = 0; m < firN; m++)
				sum += h[m] * data[n - m + firN];

			if (sum > 32767)
				sum = 32767;
			else if (sum < -32767)
				sum = -32767;

			outdata[n] = (short) sum;
		}
	}

	/**
	 * Clearing the flags ends the three worker loops at their next check; the audio objects are
	 * released right after.
	 */
	public void ShutDown() {
		miPlaying = false;
		miPlayBufValid = false;
		miRecording = false;
		mAudioTrack.release();
		mAudioRecord.release();
	}

	// 录音线程
	class RecordThread implements Runnable {
		private AudioRecord audioRecord;
		private AudioTrack audioTrack;
		private int recBufSize;

		public RecordThread(AudioRecord audioRecord, AudioTrack audioTrack,
				int recBufSize) {
			this.audioRecord = audioRecord;
			this.audioTrack = audioTrack;
			this.recBufSize = recBufSize;
		}

		public void run() {
			try {
				int bufferReadResult;
				// Buffers hold four times recBufSize while each read asks for at most recBufSize
				// shorts.
				short[] byteData = new short[recBufSize * 4];
				short[] outdata = new short[recBufSize * 4];

				audioRecord.startRecording();
				audioRecord.startRecording();
				audioTrack.play();
				audioTrack.play();

				while (miRecording) {
					// read returns the count of shorts read, or a negative error code that ends
					// the loop.
					bufferReadResult = audioRecord.read(byteData, 0, recBufSize);
					if (bufferReadResult < 0) {
						Log.e(TAG, "record read error " + bufferReadResult);
						break;
					}

					// 降噪
					Filter(byteData, outdata, mPerDatasFilter, mh3,
							bufferReadResult, mN, mVol);
					Log.i(TAG,"rev data = "
							+ outdata[0] + ", " + outdata[1] + ", " + outdata[2] + ", "
							+ outdata[3] + ", " + outdata[4] + ", "
							+ outdata[5] + ", " + outdata[6] + ", "
							+ outdata[7] + ", " + outdata[8] + ", ");

					// Only the count actually read is written back; the blocking stream write
					// paces the loop.
					audioTrack.write(outdata, 0, bufferReadResult);
				}

				audioTrack.stop();
				audioRecord.stop();
			} catch (Throwable t) {
			}
		}
	};

	// 播放线程
	class PlayingThread implements Runnable {
		public void run() {
			try {
				mAudioTrack.play();
				mAudioTrack.play();
				mAudioTrack.play();

				// The loop spins without sleeping while the ring is invalid; once valid it sends
				// whole windows, 6 frames = 2400 samples or 300 ms at 8000 Hz, paced by the
				// blocking stream write.
				while (miPlaying) {
					if (miPlayBufValid == true) {
						mAudioTrack.write(mPlayBuf, mPlayIndex * mDatasPerFrame
								* mPlayBufFramesPerWindown, mDatasPerFrame
								* mPlayBufFramesPerWindown);

						int start = mPlayIndex * mDatasPerFrame
								* mPlayBufFramesPerWindown;
						// The copy comes from the same offset just written to the track and is
						// taken before mPlayIndex moves on.
						short[] played = Arrays.copyOfRange(mPlayBuf, start,
								start + mDatasPerFrame * mPlayBufFramesPerWindown);
						// The advance is serialised with WriteData's window comparison and the
						// watchdog reset, and wraps after window 2.
						synchronized (SoundCard.this) {
							mPlayIndex++;
							if (mPlayIndex >= mPlayBufWindowns)
								mPlayIndex = 0;
						}
						if (mDatasPerFrame * mPlayBufFramesPerWindown > 0)
							Mp3AudioUtil.getInstance().writeData(played,
									mDatasPerFrame * mPlayBufFramesPerWindown);

						mPlayCnt++;
					}
				}

				mAudioTrack.stop();
			} catch (Throwable t) {
			}
		}
	}

	// 播放数据动态检测线程
	class PlayDataCheckThread implements Runnable {
		public void run() {
			try {
				while (miPlaying) {
					Thread.sleep(50);
					if (mbCloseWavFile == true) {
						mbCloseWavFile = false;
					}
					
					// The check runs before the increment, so with 50 ms sleeps and no WriteData
					// zeroing mTicks the reset fires on the fifth pass, between 200 and 250 ms
					// after the last block.
					if (mTicks >= 4 && miPlayBufValid == true) {
						// 200ms没有收到有效蓝牙数据
						Log.i(TAG, "200ms没有收到蓝牙数据"+"，复位");

						//关闭声音文件
						Mp3AudioUtil.getInstance().convertWaveFile();

						mTimeOutCnt++;

						mTicks = 0;
						int i;
						mtest2++;

						// Zeroing the ring and filter history and returning both indices to 0
						// under the monitor makes the next WriteData start a fresh stream at frame
						// 6 against silent history.
						synchronized (SoundCard.this) {
							for (i = 0; i < mPlayBuf.length; i++)
								mPlayBuf[i] = 0;

							miPlayBufValid = false;
							mPlayIndex = 0;
							mWriteIndex = 0;
							mtest1 = 0;
							mtest2 = 0;
							for (i = 0; i < mN; i++) {
								mPerDatasSrc[i] = 0;
								mPerDatasFilter[i] = 0;
							}
						}
					}

					if (miPlayBufValid == true)
						mTicks++;
				}
			} catch (Throwable t) {
			}
		}
	}

}
