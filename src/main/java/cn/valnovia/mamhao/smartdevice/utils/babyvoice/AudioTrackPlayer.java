/*
 * Plays a stream of 2000 Hz PCM frames through an 8000 Hz AudioTrack while recording what is
 * played to a raw PCM file and an MP3 cache. WriteData starts a session on its first call and
 * afterwards queues frames for a PlayerProcess worker thread. The worker waits for six queued
 * frames. Every 50 ms it then resamples queued frames into a large buffer, caches and saves them,
 * and writes the buffer to the track, carrying any unwritten tail into the next round. stop ends
 * the worker, whose close releases the track, closes the files and encodes the cache to
 * Mp3AudioUtil.outFileNameMp3.
 */
package cn.valnovia.mamhao.smartdevice.utils.babyvoice;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

import cn.valnovia.mamhao.smartdevice.base.BaseApp;

import com.czt.mp3recorder.DataEncodeThread;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AudioTrackPlayer {

    private class PlayerProcess implements Runnable {
        /**
         * pushData fills this on the caller's thread, and write drains it on the worker thread.
         */
        List<short[]> mIncomingData = Collections.synchronizedList(new ArrayList<short[]>());
        AudioTrack mPlayer = null;
        /**
         * stop clears this from another thread. The loop sees it at its next check and then calls
         * close.
         */
        boolean mbRun = true;
        File mFile = null;
        // Resampler and cache of the session this worker was started for.
        AudioReSample mResample = AudioTrackPlayer.this.mResample;
        AudioCacheDatas mMp3Caches = AudioTrackPlayer.this.mMp3Caches;

        public PlayerProcess(AudioTrack obj) {
            mPlayer = obj;
        }

        public void stop() {
            mbRun = false;
        }

        public void pushData(short[] data) {
            // Null or empty frames are dropped, so queued frames always have data. With the
            // resampler's factor 4, a frame must hold 25 to 100 samples.
            if (data == null || data.length == 0) {
                return;
            }
            synchronized (mIncomingData) {
                mIncomingData.add(data);
            }
        }

        void sleep(int x) {
            try {
                Thread.sleep(x);
            } catch (Exception e) {
            }
        }

        void close() {
            try {
                if (mResample != null)
                    mResample.reset();

                if (mPlayer != null && mPlayer.getState() == AudioTrack.STATE_INITIALIZED) {
                    mPlayer.stop();
                    mPlayer.release();
                    mPlayer = null;
                }
                if (mOutFile != null) {
                    mOutFile.close();
                    mOutFile = null;
                }
                if (mInFile != null) {
                    mInFile.close();
                    mInFile = null;
                }
                // Replaces the previous MP3 with this session's cache, which leaves the cache
                // empty.
                File fp = new File(Mp3AudioUtil.outFileNameMp3);
                if (fp.exists()) fp.delete();

                mMp3Caches.save2mp3(Mp3AudioUtil.outFileNameMp3);

            } catch (Exception ex) {
                Log.d("LZW", "PlayerProcess:=>close: " + ex.getMessage());
            }
            mFile = null;

        }

        FileInputStream mInFile = null;

        int read(byte[] data) {
            int n = 0;
            try {
                if (mInFile == null) {
                    mInFile = new FileInputStream(mFile);
                }

                if (mInFile != null) {
                    n = mInFile.read(data);
                }

            } catch (Exception ex) {
                Log.d("LZW", "Error->audio player:" + ex.getMessage());
            }
            return n;
        }

        FileOutputStream mOutFile = null;
        ByteBuffer WRITE_BYTEBUF = ByteBuffer.allocate(1024).order(ByteOrder.LITTLE_ENDIAN);

        /**
         * Appends resampled frames to buffer starting at offset and returns the new fill level.
         */
        int write(short[] buffer, int offset, int nTotal) {
            int nDataSize = offset;

            while (true) {
                // The most recent frame stays queued until a later one arrives.
                if (mIncomingData.size() == 1 || mIncomingData.isEmpty())
                    break;
                // Stops when fewer than minPerFrameSize (400) slots remain, the most one frame can
                // add.
                if (nTotal - nDataSize < mResample.minPerFrameSize())
                    break;

                short[] data = null;
                synchronized (mIncomingData) {
                    data = mIncomingData.get(0);
                }
                if (data == null || data.length == 0)
                {
                    Log.d("LZW-", "shit error,data is null=>" + mIncomingData.size());
                    continue;
                }

                if (mResample != null) {
                    // The whole 400-sample OUT_DATA is copied, so each frame adds 400 samples
                    // whatever its length.
                    data = mResample.resameple(data, data.length);
                    for (int i = 0; i < data.length; ++i)
                        buffer[nDataSize++] = data[i];

                    // The cache copies the shared array and save writes it out before the next
                    // resample call overwrites it.
                    mMp3Caches.add(data);
                    save(data, 0, data.length);
                    mIncomingData.remove(0);
                }

            }
            return nDataSize;
        }

        int count = 0;
        int dataCount = 0;

        void save(short[] data, int offset, int nDataSize) {
            try {
                Log.e("MLOG-AUDIO", "<><><><" + (count++));
                dataCount++;

                if (dataCount >= 500) {
                }
                if (mOutFile == null) {
                    mOutFile = new FileOutputStream(mFile);
                }
                if (mOutFile != null) {
                    int N = nDataSize - offset;
                    if (N == 0) return;

                    // WRITE_BYTEBUF holds 512 little-endian samples; one resampled frame is 400
                    // samples, or 800 bytes.
                    if (N * 2 > 1024)
                        Log.d("LZW-A", "error=>" + N);

                    ((Buffer) WRITE_BYTEBUF).clear();
                    for (int i = offset; i < nDataSize; ++i)
                        WRITE_BYTEBUF.putShort(data[i]);

                    mOutFile.write(WRITE_BYTEBUF.array(), 0, N * 2);
                }
            } catch (Exception ex) {
                Log.d("LZW", "write data error:" + ex.getMessage());
            }
        }

        public void run() {
            Mp3AudioUtil.getInstance().createFile();
            String s = Mp3AudioUtil.getInstance().pcmRawFilePath();

            mFile = new File(s);

            mPlayer.play();
            short[] arData = new short[60000];

            int nOffset = 0;

            // Six frames are buffered before anything is played; six 100-sample frames at 2000 Hz
            // are 0.3 s.
            while (mIncomingData.size() < 6 && mbRun) {
                sleep(50);
            }

            while (mbRun && !Thread.currentThread().isInterrupted()) {
                try {
                    if (mPlayer.getState() == AudioTrack.STATE_INITIALIZED)
                        mPlayer.play();

                    sleep(50);

                    // nOffset samples left over from the last track write stay at the front of
                    // arData, and new frames go after them.
                    int nDataSize = write(arData, nOffset, arData.length);

                    if (mIncomingData.isEmpty() && nDataSize == 0) System.gc();
                    if (nDataSize == 0) continue;

                    // In stream mode the track may take fewer samples than offered; the return
                    // value is the count it took.
                    nOffset = mPlayer.write(arData, 0, nDataSize);
                    // A zero or error return keeps all nDataSize samples, so they are offered
                    // again next round.
                    if (nOffset <= 0) {
                        Log.d("LZW", "write audio is :" + nOffset);
                        nOffset = nDataSize;
                        continue;
                    }
                    if (nDataSize == nOffset) {
                        nOffset = 0;
                    } else {
                        // Moves the unwritten tail to the front. With 1200 offered and 800
                        // written, samples 800–1199 become 0–399 and nOffset is 400.
                        int nRemain = 0;
                        for (int i = nOffset; i < nDataSize; ++i) {
                            arData[nRemain++] = arData[i];
                        }
                        nOffset = nRemain;
                    }
                } catch (Exception ex) {
                    // On any exception, pending samples and queued frames are discarded.
                    Log.d("LZW-", "shit audio player:=>" + ex.getMessage());
                    nOffset = 0;
                    mIncomingData.clear();
                }
            }
            close();
        }

    }

    AudioCacheDatas mMp3Caches = null;
    AudioReSample mResample = null;
    PlayerProcess mPlayThread = null;

    AudioTrack mTracker = null;
    List<byte[]> mByteList = new ArrayList<byte[]>();

    /**
     * The 2400-byte buffer holds 1200 mono 16-bit samples, 150 ms at 8000 Hz. Each call also makes
     * a fresh resampler (factor 4) and MP3 cache, which the next PlayerProcess captures.
     */
    AudioTrack create() {

        int minbuffersize = AudioTrack.getMinBufferSize(8000,
                AudioFormat.CHANNEL_CONFIGURATION_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        // create audiotrack obj
        AudioTrack obj = new AudioTrack(AudioManager.STREAM_MUSIC,
                8000,
                AudioFormat.CHANNEL_CONFIGURATION_MONO,
                AudioFormat.ENCODING_PCM_16BIT,
                2400,
                AudioTrack.MODE_STREAM);
        if (obj == null) {
            Log.d("LZW", "audio track is not initialised ");
            return null;
        }

        AudioManager mAudioManager = (AudioManager) BaseApp.INSTANCE.getContext().getSystemService(Context.AUDIO_SERVICE);
        mAudioManager.setSpeakerphoneOn(true);
        mAudioManager.setMicrophoneMute(false);
        obj.setStereoVolume(1, 1);
        mResample = new AudioReSample(8000, 2000);

        mPCMBuffer = new short[1024 * 1024];
        mMp3Caches = new AudioCacheDatas();
        return obj;
    }
    public AudioTrackPlayer()
    {
    }

    short[] mPCMBuffer;

    public AudioTrackPlayer(int mode, int freq, int simpleRate)
    {
    }

    DataEncodeThread mEncodeThread;
    public void WriteData(short[] data, int nSize) {

        // The call that starts a session does not queue its own frame. Later calls queue the whole
        // array, with nSize only tested for zero.
        if (mTracker == null) {
            start();
        } else {
            try {
                if (data != null && nSize != 0 && mPlayThread != null) {
                    mPlayThread.pushData(data);
                }
            } catch (Exception ex) {
                Log.d("LZW", "error write audio to play:" + ex.getMessage());
            }
        }

    }

    /**
     * Writes the sound cached so far to the MP3 path (replacing the file) and returns the path.
     * Needs the player started, as its cache is made then.
     */
    public String saveMp3() {
        File f = new File(Mp3AudioUtil.getMp3Path());
        if (f.exists()) {
            f.delete();
        }
        mMp3Caches.save2mp3(Mp3AudioUtil.getMp3Path());
        return Mp3AudioUtil.getMp3Path();
    }

    public void ShutDown() {
        stop();
    }

    /**
     * Any running session is stopped first. create must run before the PlayerProcess is built so
     * that the worker captures the new resampler and cache.
     */
    public void start() {
        stop();
        mTracker = create();
        mPlayThread = new PlayerProcess(mTracker);
        Thread t = new Thread(mPlayThread);
        t.start();

    }

    /**
     * This only signals the worker, whose close runs on the worker thread after its current round.
     * The track is stopped here at once.
     */
    public void stop() {
        if (mPlayThread != null) {
            mPlayThread.stop();
            mPlayThread = null;
        }

        if (mTracker != null) {
            mTracker.stop();
            mTracker = null;
        }
    }


    private byte[] mMp3Buffer;
    FileOutputStream mp3FileOutputStream;
}
