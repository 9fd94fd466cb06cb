/*
 * Stand-in for the "JKBGM" blood-glucose meter (a device, not rebuilt): service fff0, one
 * characteristic fff2. It takes no commands; a measurement goes out as the 24-byte frame
 * FF 01 01 00 00 02 02 00 0C 80 <mg/dL, big-endian> 05 01 11 0E 35 00 00 00 00 F6 00 FE,
 * split into 20-byte notifications.
 */
package stubs.devices;

import java.util.UUID;

public class GlucoseMeter extends GattDevice {
    public static final UUID SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    public static final UUID DATA = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");

    public GlucoseMeter(String address, String name) {
        super(address, name, SERVICE);
        characteristic(DATA, WRITE_NOTIFY);
    }

    /** Sends one reading in mg/dL (18 mg/dL = 1 mmol/L). */
    public void measure(int mgPerDl) {
        send(DATA, frame(mgPerDl), 20);
    }

    public static byte[] frame(int mgPerDl) {
        return bytes(0xFF, 0x01, 0x01, 0x00, 0x00, 0x02, 0x02, 0x00, 0x0C, 0x80, mgPerDl >> 8, mgPerDl,
                0x05, 0x01, 0x11, 0x0E, 0x35, 0x00, 0x00, 0x00, 0x00, 0xF6, 0x00, 0xFE);
    }
}
