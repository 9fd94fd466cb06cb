package cn.valnovia.mamhao.smartdevice.utils.babyvoice;

/**
 * Decodes one 58-byte frame of the fetal heart monitor (MD1000AF4). The monitor sends 20 frames a
 * second; each carries 50 ms of the Doppler sound (100 samples at 2 kHz) as 4-bit IMA ADPCM, laid
 * out like an IMA ADPCM block whose reserved header byte holds the heart rate:
 * <pre>
 *  0-1   FF AA      frame head
 *  2-3   predictor  starting value the first code is added to, 16-bit signed, little-endian
 *  4     step index 0..88, step-table index for the first code
 *  5     heart rate beats per minute, unsigned; 0 while the monitor has no reading
 *  6-55  codes      100 four-bit ADPCM codes, low nibble first
 *  56    n          frame counter (not used here)
 *  57    55         frame end
 * </pre>
 */
public class FetalHeartRate {

    private static final int[] INDEX_TABLE = {-1, -1, -1, -1, 2, 4, 6, 8, -1, -1, -1, -1, 2, 4, 6, 8};

    private static final int[] STEP_TABLE = {
            7, 8, 9, 10, 11, 12, 13, 14, 16, 17, 19, 21, 23, 25, 28, 31, 34, 37, 41, 45,
            50, 55, 60, 66, 73, 80, 88, 97, 107, 118, 130, 143, 157, 173, 190, 209, 230, 253, 279, 307,
            337, 371, 408, 449, 494, 544, 598, 658, 724, 796, 876, 963, 1060, 1166, 1282, 1411, 1552, 1707, 1878, 2066,
            2272, 2499, 2749, 3024, 3327, 3660, 4026, 4428, 4871, 5358, 5894, 6484, 7132, 7845, 8630, 9493, 10442, 11487, 12635, 13899,
            15289, 16818, 18500, 20350, 22385, 24623, 27086, 29794, 32767};

    private static final int CODES_OFFSET = 6;
    private static final int SAMPLES = 100;

    /**
     * Writes the frame's 100 PCM samples (2 kHz, 16-bit) into out and returns the heart rate in
     * beats per minute (0: no reading yet).
     */
    public static int processInComingFrameData(byte[] frame, short[] out) {
        int predictor = (short) ((frame[2] & 0xFF) | (frame[3] << 8));
        int index = Math.min(Math.max(frame[4] & 0xFF, 0), STEP_TABLE.length - 1);
        for (int i = 0; i < SAMPLES; i++) {
            int b = frame[CODES_OFFSET + i / 2] & 0xFF;
            int code = (i % 2 == 0) ? (b & 0x0F) : (b >> 4);
            int step = STEP_TABLE[index];
            int diff = step >> 3;
            if ((code & 4) != 0) diff += step;
            if ((code & 2) != 0) diff += step >> 1;
            if ((code & 1) != 0) diff += step >> 2;
            predictor += (code & 8) != 0 ? -diff : diff;
            predictor = Math.min(Math.max(predictor, Short.MIN_VALUE), Short.MAX_VALUE);
            out[i] = (short) predictor;
            index = Math.min(Math.max(index + INDEX_TABLE[code], 0), STEP_TABLE.length - 1);
        }
        return frame[5] & 0xFF;
    }
}
