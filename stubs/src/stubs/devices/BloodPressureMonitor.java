/*
 * Stand-in for the classic blood-pressure monitor "SZLSD SPPLE Module" (a device, not rebuilt):
 * service fff0, commands on fff2, frames from fff1. On
 * FE 81 00 00 00 01 (start) it acks with the same six bytes, sends the cuff pressure as it rises
 * (FE 84 <pressure, big-endian> 00 04, one every 100 ms) and then the 24-byte result
 * FF 01 01 .. 0C at 8 .. systolic diastolic pulse flags .. FE; or, if told to, an error frame
 * FE 83 <code> 00 00 03 or the low-battery frame FE 85 00 00 00 05 instead of the result.
 */
package stubs.devices;

import java.util.UUID;

public class BloodPressureMonitor extends GattDevice {
    public static final UUID SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    public static final UUID COMMAND = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
    public static final UUID DATA = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");

    /** The next measurement: pressures in mmHg, pulse per minute, irregular heartbeat. */
    public int systolic = 120, diastolic = 80, pulse = 72;
    public boolean arrhythmia;
    /** When not 0, the measurement ends with this error code (1..5) instead of a result. */
    public int error;
    public boolean lowBattery;
    /** Cuff pressures sent while measuring. */
    public int[] pressures = {20, 60, 120, 160, 100};

    public BloodPressureMonitor(String address, String name) {
        this(address, name, SERVICE, COMMAND, DATA);
    }

    protected BloodPressureMonitor(String address, String name, UUID service, UUID command, UUID data) {
        super(address, name, service);
        characteristic(command, WRITE_NOTIFY);
        characteristic(data, WRITE_NOTIFY);
    }

    protected UUID data() {
        return DATA;
    }

    protected boolean isStart(byte[] value) {
        return hex(value).equals("FE8100000001");
    }

    protected byte[] ack() {
        return bytes(0xFE, 0x81, 0x00, 0x00, 0x00, 0x01);
    }

    protected byte[] pressure(int mmHg) {
        return bytes(0xFE, 0x84, mmHg >> 8, mmHg, 0x00, 0x04);
    }

    protected byte[] result() {
        byte[] f = new byte[24];
        f[0] = (byte) 0xFF; f[1] = 0x01; f[2] = 0x01;
        f[8] = 0x0C;
        f[10] = (byte) systolic; f[11] = (byte) diastolic; f[12] = (byte) pulse;
        f[13] = (byte) (arrhythmia ? 0x80 : 0);
        f[23] = (byte) 0xFE;
        return f;
    }

    protected byte[] errorFrame() {
        return bytes(0xFE, 0x83, error, 0x00, 0x00, 0x03);
    }

    @Override
    protected void onWrite(UUID characteristic, byte[] value) {
        if (!isStart(value)) return;
        send(data(), ack());
        long at = 100;
        for (final int p : pressures) {
            handler.postDelayed(new Runnable() {
                @Override public void run() {
                    send(data(), pressure(p));
                }
            }, at);
            at += 100;
        }
        handler.postDelayed(new Runnable() {
            @Override public void run() {
                if (lowBattery) send(data(), bytes(0xFE, 0x85, 0x00, 0x00, 0x00, 0x05));
                else if (error != 0) send(data(), errorFrame());
                else send(data(), result(), 20);
            }
        }, at);
    }
}
