/*
 * Moves audio between a low-rate sample stream and the device's audio hardware in one of two
 * modes. In mode 1, WriteData upsamples each incoming frame by linear interpolation and runs it
 * through an FIR filter, optionally rectifying and filtering it again to raise the pitch. It then
 * places the frame in a slot of a three-window ring buffer, and PlayingThread streams that ring
 * one window at a time to an AudioTrack and to Mp3AudioUtil. Meanwhile PlayDataCheckThread clears
 * the ring and the filter history when frames stop arriving. In mode 2, RecordThread reads
 * microphone samples, filters them and plays them straight back. The rates must be stored before
 * Initial() sizes the buffers, and ShutDown clears the flags that keep every loop running.
 */
package obnolia.cczk.com.utils.babyvoice;

import obnolia.cczk.com.base.BaseApp;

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

import java.io.FileOutputStream;
import java.util.ArrayList;

@SuppressLint("NewApi")
public class SoundCard {

    private static final String TAG = "MLOG";

    /**
     * Set once in the constructor; Initial() picks the playback stream and track buffer size from
     * it, and only the values 1 and 2 start worker threads.
     */
    private int mMode = 0; // 0---new SoundCard, 1--- send data ; 2--- receive data

    private int mSampleFrequency = 1000; // 采样率 ,帧率
    private int mFrequency = 8000;
    /**
     * Integer ratio of output rate to input rate: each input sample becomes this many output
     * samples, e.g. 8000 / 1000 = 8.
     */
    private int mFreDiff = mFrequency / mSampleFrequency; //倍频数

    private int mChannelConfiguration = AudioFormat.CHANNEL_CONFIGURATION_MONO;

    private int mAudioEncoding = AudioFormat.ENCODING_PCM_16BIT;

    AudioRecord mAudioRecord;

    AudioTrack mAudioTrack;

    public int mRecBufSize, mPlayBufSize;

    FileOutputStream mRevDataFileStream;

    private WavFileOpration mWavFileOpration;

    String SDPath;

    public long mTestPlayDatas = 0;

    private ArrayList<short[]> mInBuf = new ArrayList<short[]>();

    private boolean miRecording = false;

    /**
     * Watchdog counter: WriteData resets it to 0, and PlayDataCheckThread adds one per 50 ms pass
     * while the buffer is valid. A count of four or more triggers the reset.
     */
    private int mTicks = 0;

    /**
     * Starts at 0, so the very first frame ramps up from silence.
     */
    private int mPerFrameLastData = 0; // 前一帧的最后一个数据，用于插值

    AudioManager mAudioManager;

    private boolean miPlaying = false;

    /**
     * Set by the first WriteData after a reset; while false, PlayingThread writes nothing and the
     * watchdog does not count.
     */
    private boolean miPlayBufValid = false;

    // -----for play to sound card ----
    private int mTimesPerFrame = 50; // 每帧对应时间（ms）

    /**
     * These field defaults are computed from the initial 8000 Hz and ratio 8; Initial() recomputes
     * all of them once the constructor has stored the real rates.
     */
    private int mPlayBufLenPerFrame = mFreDiff * mTimesPerFrame; // 每帧点数

    private int mDatasPerFrame = mFrequency / (1000 / mTimesPerFrame); // 每帧播放点数

    private int mPlayBufWindowns = 3; // 播放窗数

    private int mPlayBufFramesPerWindown = 6; // 每个窗的帧数, 缓冲区应该至少要有这么多帧

    /**
     * With 400 samples per frame, the ring holds 3 windows × 6 frames = 18 frame slots, i.e. 7200
     * samples.
     */
    private int mPlayBufLen = mDatasPerFrame * mPlayBufWindowns * mPlayBufFramesPerWindown; // 播放buf点数

    /**
     * mPlayIndex counts windows (0..2) and is advanced by PlayingThread; mWriteIndex counts frame
     * slots (0..17 with the defaults) and is advanced by WriteData.
     */
    private int mPlayIndex = 0, mWriteIndex = 0;

    private short[] mPlayBuf = new short[mPlayBufLen];

    public int mTimeOutCnt = 0; // 统计接收不到数据的次数

    public int mPlayCnt = 0;

    /**
     * setFre accepts only 1 or 2; with 2, WriteData rectifies and filters each frame a second
     * time.
     */
    private int mFreDoubles = 1; // 倍频，音调提高一倍

    /**
     * Only setVolUp enforces the upper bound; setVol stores any value. Filter turns the value into
     * a gain of (vol − 1) × 0.5 + 1, so the default 2 gives 1.5.
     */
    private int mVol = 2; // 音量放大倍数，最大为50

    /**
     * Filter reads h[0..mN−1], so every coefficient array needs at least this many entries.
     * WriteData also needs each upsampled frame to be at least this long for its history copies.
     */
    private final int mN = 100; // 滤波器阶数，也是保留的数据长度

    public boolean mbCloseWavFile = false;

    int mtest1 = 0, mtest2 = 0;

    public SoundCard(int nMode, int nFrequency, int nSampleFrequency)
    {
        // Rates are stored before Initial() because every buffer and track size derives from them.
        // nSampleFrequency must be nonzero, and a ratio that is not a whole number truncates, e.g.
        // 8000 / 3000 gives 2.
        mMode = nMode;

        mSampleFrequency = nSampleFrequency;
        mFrequency = nFrequency;
        mFreDiff = mFrequency / mSampleFrequency;

        Initial();

        // Mode 1 starts the player and the watchdog, mode 2 starts the record-and-play loop, and
        // any other mode only prepares the audio objects.
        if (nMode == 1) // play to sound card
        {
            miPlaying = true;
            PlayingThread mp = new SoundCard.PlayingThread();
            new Thread(mp).start();

            PlayDataCheckThread ps = new SoundCard.PlayDataCheckThread();
            new Thread(ps).start();
        }
        else if (nMode == 2) // receive data from sound card
        {

            miRecording = true;

            SoundCard.RecordThread mr = new SoundCard.RecordThread(mAudioRecord, mAudioTrack, mRecBufSize);
            new Thread(mr).start();

            mAudioManager.setSpeakerphoneOn(true);
        }
    }

    public void setVol(int vol)
    {
        mVol = vol;
    }

    public int setVolUp()
    {
        if (mVol < 50)
        {
            mVol += 1;
        }

        return mVol;
    }

    public int setVolDown()
    {
        // Floors at 1, and also pulls any value below 1 that setVol may have stored back up to 1.
        if (mVol > 1)
        {
            mVol -= 1;
        }
        else
        {
            mVol = 1;
        }

        return mVol;
    }

    public void setFre(int ntest)
    {
        // Values outside 1..2 are ignored, and the previous setting stays.
        if (ntest >= 1 && ntest <= 2)
            mFreDoubles = ntest;
    }

    /**
     * Must run after mFrequency and mFreDiff are set. Besides sizing the ring, it creates both
     * audio objects, turns the speakerphone on and unmutes the microphone.
     */
    public void Initial()
    {

        mTimesPerFrame = 50; // 每帧对应时间（ms）

        mPlayBufLenPerFrame = mFreDiff * mTimesPerFrame; // 每帧点数

        // 1000 / 50 = 20 frames per second, so at 8000 Hz each 50 ms frame holds 8000 / 20 = 400
        // samples.
        mDatasPerFrame = (int) (mFrequency / (1000 / mTimesPerFrame)); // 每帧播放点数
        mPlayBufWindowns = 3; // 播放窗数

        mPlayBufFramesPerWindown = 6; // 每个窗的帧数, 缓冲区应该至少要有这么多帧

        mPlayBufLen = mDatasPerFrame * mPlayBufWindowns * mPlayBufFramesPerWindown; // 播放buf点数

        mPlayIndex = 0;
        mWriteIndex = 0;

        mPlayBuf = new short[mPlayBufLen];

        // 0 、Record
        mRecBufSize = AudioRecord.getMinBufferSize(mFrequency, mChannelConfiguration, mAudioEncoding);
        mPlayBufSize = AudioTrack.getMinBufferSize(mFrequency, mChannelConfiguration, mAudioEncoding);

        // Created in every mode, but only read by RecordThread.
        mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.DEFAULT, mFrequency, mChannelConfiguration, mAudioEncoding, mRecBufSize);

        // Mode 1 uses the music stream with a buffer sized from one window (mDatasPerFrame × 6);
        // other modes use the voice-call stream with the minimum buffer size.
        if (mMode == 1)
            mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, mFrequency, mChannelConfiguration, mAudioEncoding, mDatasPerFrame
                    * mPlayBufFramesPerWindown, AudioTrack.MODE_STREAM);
        else
            mAudioTrack = new AudioTrack(AudioManager.STREAM_VOICE_CALL, mFrequency, mChannelConfiguration, mAudioEncoding, mPlayBufSize,
                    AudioTrack.MODE_STREAM);

        mAudioManager = (AudioManager) BaseApp.INSTANCE.getContext().getSystemService(Context.AUDIO_SERVICE);

        mAudioManager.setSpeakerphoneOn(true);

        mAudioManager.setMicrophoneMute(false);

        mAudioTrack.setStereoVolume(1.0f, 1.0f);

        // mPerDatasSrc and mPerDatasFilter are declared further down, but field initializers run
        // before the constructor body, so they already exist here. Zeroing them makes the first
        // filtered frame start from silence.
        for (int i = 0; i < mN; i++)
        {
            mPerDatasSrc[i] = 0;
            mPerDatasFilter[i] = 0;
        }
    }

    /**
     * Watchdog that polls every 50 ms until ShutDown clears miPlaying.
     */
    class PlayDataCheckThread implements Runnable
    {
        @Override
        public void run()
        {
            try
            {
                while (miPlaying)
                {
                    Thread.sleep(50);

                    if (mbCloseWavFile)
                    {
                        mbCloseWavFile = false;
                    }

                    // The check comes before the increment, so the reset fires on the fifth pass
                    // after the last WriteData, between 200 and 250 ms later.
                    if (mTicks >= 4 && miPlayBufValid) // 200ms 没有接收到数据，则初始化
                    {
                        Log.i(TAG,"200ms没有收到蓝牙数据，复位");
                        Mp3AudioUtil.getInstance().convertWaveFile();
                        mTimeOutCnt++;
                        mTicks = 0;

                        mtest2++;

                        // Clearing the ring, dropping the valid flag and zeroing both indices
                        // restores the start state. The next WriteData therefore begins again at
                        // slot 6 with silence ahead of it, and the cleared histories keep old
                        // samples out of the new stream's filter.
                        synchronized (mPlayBuf)
                        {
                            for (int i = 0; i < mPlayBuf.length; i++)
                            {
                                mPlayBuf[i] = 0;
                            }
                        }
                        miPlayBufValid = false;
                        mPlayIndex = 0;
                        mWriteIndex = 0;
                        mtest1 = 0;
                        mtest2 = 0;
                        for (int i = 0; i < mN; i++)
                        {
                            mPerDatasSrc[i] = 0;
                            mPerDatasFilter[i] = 0;
                        }
                    }

                    // Ticks accumulate only while data is expected.
                    if (miPlayBufValid)
                        mTicks++;
                }
            }
            catch (Throwable t)
            {}
        }

    }

    /**
     * Streams the ring one window at a time while miPlaying holds.
     */
    class PlayingThread implements Runnable
    {
        @Override
        public void run()
        {
            try
            {
                mAudioTrack.play();//播放
                mAudioTrack.play();//播放
                mAudioTrack.play();//播放
                while (miPlaying)
                {

                    // While the buffer is invalid, the loop writes nothing and checks again at
                    // once.
                    if (miPlayBufValid)
                    {
                        // In stream mode, AudioTrack.write blocks until the data is queued, which
                        // paces this loop to real time. Each call hands over one window, 6 × 400 =
                        // 2400 samples (300 ms at 8000 Hz), starting at window mPlayIndex.
                        mAudioTrack.write(mPlayBuf, mPlayIndex * mDatasPerFrame * mPlayBufFramesPerWindown, mDatasPerFrame * mPlayBufFramesPerWindown);
                        // Advancing the index right after the write tells WriteData which window
                        // plays next, so it can keep clear of it.
                        mPlayIndex++;

                        int len = mDatasPerFrame * mPlayBufFramesPerWindown;
                        if (len > 0)
                        {
                            Mp3AudioUtil.getInstance().writeData(mPlayBuf, len);
                        }

                        // Windows cycle 0, 1, 2, 0, and so on.
                        if (mPlayIndex >= mPlayBufWindowns)
                        {
                            mPlayIndex = 0;
                        }

                        mPlayCnt++;
                    }

                }

                // Reached after ShutDown; any Throwable skips this and ends the thread quietly.
                mAudioTrack.stop();//停止播放
            }
            catch (Throwable t)
            {}
        }
    }

    public void StartRecord(SurfaceView sfv, Paint paint)
    {
        if (!miRecording)
        {
            // Starts a new RecordThread only when none is flagged as running.
            miRecording = true;
            RecordThread mr = new RecordThread(mAudioRecord, mAudioTrack, mRecBufSize);
            new Thread(mr).start();
        }
    }

    public void StopRecord()
    {
        // RecordThread sees the flag at its next loop check and stops both devices.
        miRecording = false;
        mInBuf.clear();
    }

    // ------------------------------------------------------

    // 音频输出，接收， 上下采样，滤波系数

    private double[] mh1 = { 0.0, 6.60172e-06, 2.24135e-05, 2.58951e-05, -1.31774e-05, -0.000110552, -0.000245884,
            -0.000356538, -0.000355262, -0.000169334, 0.000212976, 0.000710198, 0.00114998, 0.00131519, 0.00102542,
            0.000227702, -0.000940352, -0.00214879, -0.00295136, -0.002928, -0.00185342, 0.000167554, 0.002657,
            0.00484964, 0.00590319, 0.00518245, 0.00252986, -0.00157637, -0.00605399, -0.00946331, -0.0104246,
            -0.00809584, -0.00256215, 0.00500784, 0.0125303, 0.0175013, 0.0177175, 0.0120358, 0.00094827,
            -0.0132281, -0.0266568, -0.0347623, -0.0333272, -0.0196421, 0.0065973, 0.042905, 0.0842762, 0.124093,
            0.155475, 0.172761, 0.172761, 0.155475, 0.124093, 0.0842762, 0.042905, 0.0065973, -0.0196421,
            -0.0333272, -0.0347623, -0.0266568, -0.0132281, 0.00094827, 0.0120358, 0.0177175, 0.0175013, 0.0125303,
            0.00500784, -0.00256215, -0.00809584, -0.0104246, -0.00946331, -0.00605399, -0.00157637, 0.00252986,
            0.00518245, 0.00590319, 0.00484964, 0.002657, 0.000167554, -0.00185342, -0.002928, -0.00295136,
            -0.00214879, -0.000940352, 0.000227702, 0.00102542, 0.00131519, 0.00114998, 0.000710198, 0.000212976,
            -0.000169334, -0.000355262, -0.000356538, -0.000245884, -0.000110552, -1.31774e-05, 2.58951e-05,
            2.24135e-05, 6.60172e-06, 0.0 };
    /**
     * Second-pass coefficients, used only when mFreDoubles is 2; mh1 serves every playback frame.
     * In both arrays the values mirror around the middle pair.
     */
    private double[] mh2 = { -3.75736e-05, -0.000313198, -0.000732852, -0.00107397, -0.00111636, -0.000760194,
            -0.000115559, 0.000505267, 0.000730963, 0.000365887, -0.000415729, -0.001071, -0.000951298, 0.000277862,
            0.00231314, 0.00424508, 0.00502143, 0.00413019, 0.00207909, 0.000286479, 0.000317929, 0.00284223,
            0.00695858, 0.0104351, 0.0108931, 0.00733911, 0.0010917, -0.00463566, -0.00648288, -0.00312988,
            0.0034288, 0.00852619, 0.00732652, -0.00207688, -0.0168466, -0.0302663, -0.0352374, -0.0287025,
            -0.0144094, -0.00199625, -0.00224874, -0.0206401, -0.0526167, -0.0836403, -0.0947731, -0.071648,
            -0.0125719, 0.0685091, 0.14621, 0.19363, 0.19363, 0.14621, 0.0685091, -0.0125719, -0.071648, -0.0947731,
            -0.0836403, -0.0526167, -0.0206401, -0.00224874, -0.00199625, -0.0144094, -0.0287025, -0.0352374,
            -0.0302663, -0.0168466, -0.00207688, 0.00732652, 0.00852619, 0.0034288, -0.00312988, -0.00648288,
            -0.00463566, 0.0010917, 0.00733911, 0.0108931, 0.0104351, 0.00695858, 0.00284223, 0.000317929,
            0.000286479, 0.00207909, 0.00413019, 0.00502143, 0.00424508, 0.00231314, 0.000277862, -0.000951298,
            -0.001071, -0.000415729, 0.000365887, 0.000730963, 0.000505267, -0.000115559, -0.000760194, -0.00111636,
            -0.00107397, -0.000732852, -0.000313198, -3.75736e-05 };

    /**
     * Coefficients that RecordThread applies to microphone data in mode 2.
     */
    private double[] mh3 = { 2.66e-05, 8.74579e-05, -0.000631443, -0.000600684, 0.000370135, 0.000515019, -0.000474407,
            -0.000406744, 0.00117669, 0.00148687, -8.69804e-05, 5.86156e-05, 0.00270446, 0.00319677, 0.000552097,
            0.000704005, 0.00482445, 0.00537445, 0.000914909, 0.000838354, 0.00680722, 0.00714598, -0.000150754,
            -0.000813798, 0.007464, 0.00727833, -0.00411837, -0.00572049, 0.0056824, 0.00479456, -0.0122007,
            -0.0149346, 0.00119149, -0.000244549, -0.0248214, -0.0286532, -0.00468912, -0.00601215, -0.0416775,
            -0.0465563, -0.00822262, -0.00789404, -0.0636123, -0.070718, 0.00031372, 0.00784319, -0.10628,
            -0.133326, 0.10517, 0.405102, 0.405102, 0.10517, -0.133326, -0.10628, 0.00784319, 0.00031372, -0.070718,
            -0.0636123, -0.00789404, -0.00822262, -0.0465563, -0.0416775, -0.00601215, -0.00468912, -0.0286532,
            -0.0248214, -0.000244549, 0.00119149, -0.0149346, -0.0122007, 0.00479456, 0.0056824, -0.00572049,
            -0.00411837, 0.00727833, 0.007464, -0.000813798, -0.000150754, 0.00714598, 0.00680722, 0.000838354,
            0.000914909, 0.00537445, 0.00482445, 0.000704005, 0.000552097, 0.00319677, 0.00270446, 5.86156e-05,
            -8.69804e-05, 0.00148687, 0.00117669, -0.000406744, -0.000474407, 0.000515019, 0.000370135,
            -0.000600684, -0.000631443, 8.74579e-05, 2.66e-05 };

    /********** for resample output data *******************/

    short[] mPerDatasSrc = new short[mN]; // 缓存前一区的最后N个数据，用于滤波

    /**
     * History for the second filter pass in mode 1; in mode 2, RecordThread uses it for the mh3
     * filter instead.
     */
    short[] mPerDatasFilter = new short[mN];

    /**
     * ShortNumber must be at least 1, and ShortNumber × mFreDiff at least mN, or the history
     * copies index out of range. Each call should fill one frame slot, e.g. 50 × 8 = 400 =
     * mDatasPerFrame; a longer frame spills into the next slot, and from the last slot it runs
     * past the end of mPlayBuf.
     */
    public void WriteData(short[] dataSrc, int ShortNumber)
    {
        int len = ShortNumber * mFreDiff;
        short[] dataTmp = new short[len];
        short[] dataSrc1 = new short[len];

        Log.i(TAG, "WriteData, len = " + ShortNumber);

        int per = mPerFrameLastData;

        // Each arriving frame feeds the watchdog.
        mTicks = 0;

        // Saved for the next call; this call still interpolates from the old value held in per.
        mPerFrameLastData = dataSrc[ShortNumber - 1];

        // 线性插值，上采样
        for (int i = 0; i < ShortNumber; i++)
        {
            for (int j = 0; j < mFreDiff; j++)
            {
                // Each input sample yields mFreDiff points on a straight line from the previous
                // sample, ending exactly on the sample. For example, per 0, sample 800 and ratio 8
                // give 100, 200, …, 800.
                dataSrc1[i * mFreDiff + j] = (short) (per + ((float) ((dataSrc[i] - per)) / (float) mFreDiff * (float) (j + 1)));
            }

            per = dataSrc[i];
        }

        // 滤波
        Filter(dataSrc1, dataTmp, mPerDatasSrc, mh1, len, mN, mVol);

        // Keeps the last mN upsampled samples as history for the next frame's convolution.
        for (int i = 0; i < mN; i++)
        {
            mPerDatasSrc[i] = dataSrc1[len - mN + i];
        }

        if (mFreDoubles == 2) // 再做第二次滤波
        {
            for (int i = 0; i < len; i++)
            {
                // Taking the absolute value folds each negative half-wave upward, which for a sine
                // doubles the frequency. The mh2 pass then runs with volAdd 2, i.e. gain 1.5.
                dataSrc1[i] = (short) Math.abs(dataTmp[i]);
            }

            Filter(dataSrc1, dataTmp, mPerDatasFilter, mh2, len, mN, 2);

            for (int i = 0; i < mN; i++)
            {
                mPerDatasFilter[i] = dataSrc1[len - mN + i];
            }
        }

        int dalenPerFrame = mDatasPerFrame;
        // After a reset, mWriteIndex is 0, so the first frame goes to slot 6, the start of window
        // 1. PlayingThread begins with window 0, which is silent, giving one window (300 ms) of
        // lead.
        if (miPlayBufValid == false) // 播放缓冲区无效，则从第二个窗开始写入
        {
            Log.i(TAG, "miPlayBufValid == false " + mWriteIndex + "; mPlayIndex = " + mPlayIndex);

            if (mWriteIndex == 0)
                mWriteIndex += mPlayBufFramesPerWindown;
            else
            {
                mWriteIndex++;
                if (mWriteIndex >= (mPlayBufFramesPerWindown * mPlayBufWindowns))
                    mWriteIndex = 0;
            }
            for (int i = 0; i < len; i++)
            {
                mPlayBuf[mWriteIndex * dalenPerFrame + i] = dataTmp[i];
            }

            miPlayBufValid = true;
        }
        else
        // 播放缓冲区有效，则每来一帧数据，向该缓冲区播放一包，若追溯到播放区，则跳一个窗，若超出最大区，则转到初始
        {
            Log.i(TAG, "miPlayBufValid == true " + mWriteIndex + "; mPlayIndex = " + mPlayIndex);

            mWriteIndex++;
            if (mWriteIndex >= (mPlayBufFramesPerWindown * mPlayBufWindowns))
                mWriteIndex = 0;

            // Slot / 6 gives the slot's window. If the next slot falls in the window PlayingThread
            // plays next, writing jumps to the start of the following window. For example,
            // mPlayIndex 1 turns slot 6 into slot 12, while mPlayIndex 2 jumps to 18, which wraps
            // to 0.
            if (mWriteIndex / mPlayBufFramesPerWindown == mPlayIndex)
            // 写指针未没过播放指针
            {
                mWriteIndex = (mPlayIndex + 1) * mPlayBufFramesPerWindown; // 加一个窗
                if (mWriteIndex >= (mPlayBufFramesPerWindown * mPlayBufWindowns))
                    mWriteIndex = 0;
            }

            for (int i = 0; i < len; i++)
            {
                mPlayBuf[mWriteIndex * dalenPerFrame + i] = dataTmp[i];
            }
        }
    }

    /************************************************************************************************************/

    /*****
     * @param dataSrc
     *            源数据
     * @param dataOut
     *            输出数据
     * @param data
     *            保留前一数据
     * @param dataLen
     *            dataSrc的数据长度
     * @param keepLen
     *            保留长度
     * @param volAdd
     *            数据输出幅度放大倍数
     */
    void Filter(short dataSrc[], short dataOut[], short data[], double h[], int dataLen, int keepLen, int volAdd)
    {

        double gain;
        // The gain grows by half of each volume step above 1: volAdd 1 gives 1.0, 2 gives 1.5 and
        // 50 gives 25.5.
        gain = (volAdd - 1) * 0.5 + 1;

        // Working array: the kept history followed by the new samples, each scaled by gain and
        // clamped to ±32767.
        int dataTmpSum[] = new int[dataLen + keepLen];
        for (int i = 0; i < keepLen; i++)
        {
            dataTmpSum[i] = (int) (data[i] * gain);
            if (dataTmpSum[i] > 32767)
                dataTmpSum[i] = 32767;
            else if (dataTmpSum[i] < -32767)
                dataTmpSum[i] = -32767;
        }

        for (int i = keepLen, j = 0; i < (dataLen + keepLen); i++)
        {
            dataTmpSum[i] = (int) (dataSrc[j++] * gain);
            if (dataTmpSum[i] > 32767)
                dataTmpSum[i] = 32767;
            else if (dataTmpSum[i] < -32767)
                dataTmpSum[i] = -32767;
        }

        // The history is replaced only after its values were copied into dataTmpSum above, so the
        // convolution still uses the old history. Raw, unscaled samples are stored, so the current
        // gain is applied again on the next call.
        int k = 0;
        if (dataLen >= keepLen)
        {
            for (int i = 0; i < keepLen; i++)
                data[i] = dataSrc[dataLen - keepLen + i];
        }
        else
        {
            // For short input, the old history shifts left by dataLen and the new samples are
            // appended; e.g. keepLen 100 and dataLen 30 keep old entries 30..99 and add 30 new
            // ones.
            int n = keepLen - dataLen;
            for (int i = 0; i < n; i++)
                data[k++] = data[i + dataLen];
            for (int i = 0; i < dataLen; i++)
                data[k++] = dataSrc[i];
        }

        // 卷积实现
        for (int j = 0; j < dataLen; j++)
        {
            double dDataTmp = 0;
            for (int i = 0; i < keepLen; i++)
            {
                // Output j is the dot product of h with new sample j and the keepLen − 1 samples
                // before it: i = 0 reads dataTmpSum[j + keepLen], and i = keepLen − 1 reads index
                // j + 1, so dataTmpSum[0] is never read.
                dDataTmp += h[i] * dataTmpSum[j - i + keepLen];
            }

            // Clamping comes before the cast because narrowing a double to short wraps large
            // values instead of saturating them.
            if (dDataTmp > 32767)
                dDataTmp = 32767;
            else if (dDataTmp < -32767)
                dDataTmp = -32767;

            dataOut[j] = (short) (dDataTmp);
        }

    }

    /**
     * Loopback for mode 2: each read goes from the microphone through the mh3 filter to the track
     * on the voice-call stream.
     */
    class RecordThread implements Runnable // 读取录音数据，滤波后直接播放
    {
        private AudioRecord audioRecord;
        private AudioTrack audioTrack;
        private int recBufSize;

        public RecordThread(AudioRecord audioRecord, AudioTrack audioTrack, int recBufSize)
        {
            this.audioRecord = audioRecord;
            this.audioTrack = audioTrack;
            this.recBufSize = recBufSize;
        }

        @Override
        public void run()
        {
            try
            {
                // Both arrays hold four times recBufSize, although each read asks for at most
                // recBufSize samples.
                short[] bufferRead = new short[recBufSize * 4];
                short[] dataTmp = new short[recBufSize * 4];

                int bufByteRead = 0;

                audioRecord.startRecording();
                audioRecord.startRecording();
                audioTrack.play();
                audioTrack.play();

                while (miRecording)
                {
                    // The returned count becomes the length for filtering and playback; any
                    // Throwable in this loop ends the thread without the stop calls below.
                    bufByteRead = audioRecord.read(bufferRead, 0, recBufSize);

                    Filter(bufferRead, dataTmp, mPerDatasFilter, mh3, bufByteRead, mN, mVol);

                    // Logs the first nine filtered samples of every read.
                    Log.i(TAG, "rev data = " + dataTmp[0] + ", " + dataTmp[1] + ", " + dataTmp[2] + ", " +
                             dataTmp[3] + ", " + dataTmp[4] + ", " + dataTmp[5] + ", " +
                             dataTmp[6] + ", " + dataTmp[7] + ", " + dataTmp[8] + ", "
                    );

                    audioTrack.write(dataTmp, 0, bufByteRead);

                }
                audioTrack.stop();
                audioRecord.stop();

            }
            catch (Throwable t)
            {
            }
        }
    }

    public void ShutDown()
    {
        // Only clears the flags: each thread exits at its next loop check, and PlayingThread and
        // RecordThread then stop their devices.
        miPlaying = false;
        miPlayBufValid = false;
        miRecording = false;
    }


}
