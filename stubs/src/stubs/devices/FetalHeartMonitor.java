/*
 * Stand-in for the "MD1000AF4" fetal heart monitor (a device, not rebuilt): service 00005500-D102-…,
 * frames from 00005501-…, 00005502-… takes writes (none are needed). It takes no commands; it
 * sends 20 frames a second, each 58 bytes in 20-byte notifications 10 ms apart:
 * FF AA <predictor, 16-bit little-endian> <step index> <heart rate> <50 bytes: 100 four-bit IMA
 * ADPCM codes, low nibble first> <frame counter> 55 — 50 ms of the Doppler sound at 2 kHz
 * (the layout FetalHeartRate decodes). The sound is a sine tone, encoded with the IMA ADPCM
 * encoder whose state runs on from frame to frame as the device's does.
 */
package stubs.devices;

import java.util.UUID;

public class FetalHeartMonitor extends GattDevice {
    public static final UUID SERVICE = UUID.fromString("00005500-D102-11E1-9B23-00025B00A5A5");
    public static final UUID DATA = UUID.fromString("00005501-D102-11E1-9B23-00025B00A5A5");
    public static final UUID COMMAND = UUID.fromString("00005502-D102-11E1-9B23-00025B00A5A5");
    public static final int SAMPLE_RATE = 2000;
    public static final int SAMPLES = 100;

    private static final int[] INDEX_TABLE = {-1, -1, -1, -1, 2, 4, 6, 8, -1, -1, -1, -1, 2, 4, 6, 8};
    private static final int[] STEP_TABLE = {
            7, 8, 9, 10, 11, 12, 13, 14, 16, 17, 19, 21, 23, 25, 28, 31, 34, 37, 41, 45,
            50, 55, 60, 66, 73, 80, 88, 97, 107, 118, 130, 143, 157, 173, 190, 209, 230, 253, 279, 307,
            337, 371, 408, 449, 494, 544, 598, 658, 724, 796, 876, 963, 1060, 1166, 1282, 1411, 1552, 1707, 1878, 2066,
            2272, 2499, 2749, 3024, 3327, 3660, 4026, 4428, 4871, 5358, 5894, 6484, 7132, 7845, 8630, 9493, 10442, 11487, 12635, 13899,
            15289, 16818, 18500, 20350, 22385, 24623, 27086, 29794, 32767};

    /** The tone the probe hears, in Hz (below 1 kHz, half the sample rate). */
    public final int toneHz;
    /** Its peak amplitude. */
    public final int amplitude;
    private long sample;
    private int predictor;
    private int index;
    private int counter;

    public FetalHeartMonitor(String address, String name, int toneHz, int amplitude) {
        super(address, name, SERVICE);
        this.toneHz = toneHz;
        this.amplitude = amplitude;
        characteristic(DATA, WRITE_NOTIFY);
        characteristic(COMMAND, WRITE_NOTIFY);
    }

    /** Sends the next 50 ms of sound with this heart rate (0: no reading yet). */
    public void listen(int heartRate) {
        sendFrame(frame(heartRate));
    }

    /** Sends a frame as the radio does: 20-byte notifications, one each 10 ms connection event. */
    public void sendFrame(byte[] frame) {
        for (int i = 0; i < frame.length; i += 20) {
            final byte[] part = java.util.Arrays.copyOfRange(frame, i, Math.min(frame.length, i + 20));
            handler.postDelayed(new Runnable() {
                @Override public void run() {
                    send(DATA, part);
                }
            }, i / 2);
        }
    }

    /** The next frame: the tone's next 100 samples encoded, the counter one on. */
    public byte[] frame(int heartRate) {
        byte[] f = new byte[58];
        f[0] = (byte) 0xFF;
        f[1] = (byte) 0xAA;
        f[2] = (byte) predictor;
        f[3] = (byte) (predictor >> 8);
        f[4] = (byte) index;
        f[5] = (byte) heartRate;
        for (int i = 0; i < SAMPLES; i++) {
            int code = encode((int) Math.round(amplitude * Math.sin(2 * Math.PI * toneHz * sample++ / SAMPLE_RATE)));
            f[6 + i / 2] |= (byte) (i % 2 == 0 ? code : code << 4);
        }
        f[56] = (byte) counter++;
        f[57] = 0x55;
        return f;
    }

    /** One IMA ADPCM step: the 4-bit code for the sample, moving the predictor as a decoder does. */
    private int encode(int value) {
        int step = STEP_TABLE[index];
        int diff = value - predictor;
        int code = 0;
        if (diff < 0) {
            code = 8;
            diff = -diff;
        }
        if (diff >= step) { code |= 4; diff -= step; }
        if (diff >= step >> 1) { code |= 2; diff -= step >> 1; }
        if (diff >= step >> 2) { code |= 1; }
        int delta = step >> 3;
        if ((code & 4) != 0) delta += step;
        if ((code & 2) != 0) delta += step >> 1;
        if ((code & 1) != 0) delta += step >> 2;
        predictor += (code & 8) != 0 ? -delta : delta;
        predictor = Math.min(Math.max(predictor, Short.MIN_VALUE), Short.MAX_VALUE);
        index = Math.min(Math.max(index + INDEX_TABLE[code], 0), STEP_TABLE.length - 1);
        return code;
    }
}
