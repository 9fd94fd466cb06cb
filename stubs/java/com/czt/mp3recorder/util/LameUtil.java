package com.czt.mp3recorder.util;

/**
 * Stand-in for the czt Mp3Recorder library's LAME encoder (native code, not served by any
 * registry). It does not encode MP3: encode writes the left-channel samples it is given as 16-bit
 * little-endian PCM bytes into the output buffer and returns how many bytes it wrote; flush has
 * nothing left over and returns 0.
 */
public class LameUtil {

    /** Sets up the encoder; the stand-in keeps no state. */
    public static void init(int inSamplerate, int inChannel, int outSamplerate, int outBitrate, int quality) {
    }

    public static int encode(short[] bufferLeft, short[] bufferRight, int samples, byte[] mp3buf) {
        int count = Math.min(samples, mp3buf.length / 2);
        for (int i = 0; i < count; i++) {
            mp3buf[2 * i] = (byte) bufferLeft[i];
            mp3buf[2 * i + 1] = (byte) (bufferLeft[i] >> 8);
        }
        return count * 2;
    }

    public static int flush(byte[] mp3buf) {
        return 0;
    }

    public static void close() {
    }
}
