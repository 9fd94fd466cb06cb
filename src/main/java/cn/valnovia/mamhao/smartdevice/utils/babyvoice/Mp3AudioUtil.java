package cn.valnovia.mamhao.smartdevice.utils.babyvoice;

import android.util.Log;

import cn.valnovia.mamhao.smartdevice.base.BaseApp;
import cn.valnovia.mamhao.smartdevice.utils.SharedPreferencesUtils;

import com.czt.mp3recorder.util.LameUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Files of one fetal-heart listening session: the sound is written as raw PCM (16-bit
 * little-endian, mono, 8 kHz) to a .pcm file and then converted to the session MP3 with LAME.
 * Both live in &lt;filesDir&gt;/taiyin/ and are named taiyin&lt;accountId&gt;, the MP3 being the file
 * the chat sends as the fetal-heart recording.
 */
public class Mp3AudioUtil {
    private static final int SAMPLE_RATE = 8000;

    /**
     * The MP3 the current session is converted to; set again by createFile for the user logged in
     * then.
     */
    public static String outFileNameMp3 = getMp3Path();

    private static Mp3AudioUtil instance;

    private FileOutputStream pcmOut;

    public static synchronized Mp3AudioUtil getInstance() {
        if (instance == null) {
            instance = new Mp3AudioUtil();
        }
        return instance;
    }

    private static String basePath() {
        return BaseApp.INSTANCE.getContext().getFilesDir().getAbsolutePath() + "/taiyin/";
    }

    private static String baseName() {
        return basePath() + "taiyin" + SharedPreferencesUtils.getParam("accountId", "");
    }

    /** The session MP3 of the logged-in user. */
    public static String getMp3Path() {
        return baseName() + ".mp3";
    }

    /** The raw PCM file the session is recorded into. */
    public String pcmRawFilePath() {
        return baseName() + ".pcm";
    }

    /**
     * Starts a session: makes the folder, points outFileNameMp3 at the current user's MP3 and
     * empties the raw PCM file.
     */
    public synchronized void createFile() {
        closePcm();
        new File(basePath()).mkdirs();
        outFileNameMp3 = getMp3Path();
        try {
            new FileOutputStream(pcmRawFilePath()).close();
        } catch (IOException e) {
            Log.e("MLOG", "createFile: " + e.getMessage());
        }
    }

    /**
     * Appends the first len samples of data to the raw PCM file.
     */
    public synchronized void writeData(short[] data, int len) {
        try {
            if (pcmOut == null) {
                pcmOut = new FileOutputStream(pcmRawFilePath(), true);
            }
            byte[] bytes = new byte[len * 2];
            for (int i = 0; i < len; i++) {
                bytes[2 * i] = (byte) data[i];
                bytes[2 * i + 1] = (byte) (data[i] >> 8);
            }
            pcmOut.write(bytes);
        } catch (IOException e) {
            Log.e("MLOG", "writeData: " + e.getMessage());
        }
    }

    /**
     * Ends the recording and encodes the raw PCM file into outFileNameMp3, replacing it.
     */
    public synchronized void convertWaveFile() {
        closePcm();
        File pcm = new File(pcmRawFilePath());
        if (!pcm.exists()) {
            return;
        }
        short[] samples = new short[1024];
        byte[] bytes = new byte[samples.length * 2];
        byte[] mp3 = new byte[(int) (7200 + samples.length * 1.25)];
        FileInputStream in = null;
        FileOutputStream out = null;
        LameUtil.init(SAMPLE_RATE, 1, 0, 32, 5);
        try {
            in = new FileInputStream(pcm);
            out = new FileOutputStream(outFileNameMp3);
            int read;
            while ((read = readFully(in, bytes)) > 0) {
                int count = read / 2;
                for (int i = 0; i < count; i++) {
                    samples[i] = (short) ((bytes[2 * i] & 0xFF) | (bytes[2 * i + 1] << 8));
                }
                int encoded = LameUtil.encode(samples, samples, count, mp3);
                if (encoded > 0) {
                    out.write(mp3, 0, encoded);
                }
            }
            int flushed = LameUtil.flush(mp3);
            if (flushed > 0) {
                out.write(mp3, 0, flushed);
            }
        } catch (IOException e) {
            Log.e("MLOG", "convertWaveFile: " + e.getMessage());
        } finally {
            LameUtil.close();
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException e) {
                Log.e("MLOG", "convertWaveFile: " + e.getMessage());
            }
        }
    }

    /** Reads until the buffer is full or the file ends; returns the byte count. */
    private static int readFully(FileInputStream in, byte[] buffer) throws IOException {
        int total = 0;
        while (total < buffer.length) {
            int n = in.read(buffer, total, buffer.length - total);
            if (n < 0) {
                break;
            }
            total += n;
        }
        return total;
    }

    private void closePcm() {
        if (pcmOut != null) {
            try {
                pcmOut.close();
            } catch (IOException e) {
                Log.e("MLOG", "closePcm: " + e.getMessage());
            }
            pcmOut = null;
        }
    }
}
