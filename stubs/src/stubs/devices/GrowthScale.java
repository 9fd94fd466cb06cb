/*
 * Stand-in for the "Chipsea-BLE" / "BCM7602G01" growth scale (a device, not rebuilt): service
 * fff0, one characteristic fff1. It takes no commands; while something lies on it it sends
 * 19-byte frames CB 10 <n> <flags> 00 <weight, 3 bytes big-endian> + 11 bytes, with flags
 * bit 0 = steady, bits 1-2 = 2 (hundredths), bits 3-5 = the unit: 1 (jin, half a kilogram, as
 * this Chinese scale shows it), 2 (lb) or 0 (kg).
 */
package stubs.devices;

import java.util.UUID;

public class GrowthScale extends GattDevice {
    public static final UUID SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    public static final UUID DATA = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    private int sequence;

    public GrowthScale(String address, String name) {
        super(address, name, SERVICE);
        characteristic(DATA, WRITE_NOTIFY);
    }

    public static final int KG = 0, JIN = 1, LB = 2;

    /** Sends one weighing of kg, shown in jin, steady or still settling. */
    public void weigh(double kg, boolean steady) {
        send(DATA, frame((int) Math.round(kg * 200), JIN, steady, sequence++));
    }

    /** Sends one weighing as the scale counts it: hundredths of the unit. */
    public void weighIn(int hundredths, int unit, boolean steady) {
        send(DATA, frame(hundredths, unit, steady, sequence++));
    }

    public static byte[] frame(int hundredths, int unit, boolean steady, int sequence) {
        byte[] f = new byte[19];
        f[0] = (byte) 0xCB; f[1] = 0x10; f[2] = (byte) sequence;
        f[3] = (byte) ((steady ? 1 : 0) | 2 << 1 | unit << 3);
        f[5] = (byte) (hundredths >> 16); f[6] = (byte) (hundredths >> 8); f[7] = (byte) hundredths;
        return f;
    }
}
