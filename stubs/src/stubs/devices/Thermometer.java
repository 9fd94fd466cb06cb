/*
 * Stand-in for the "JKFR" forehead thermometer (a device, not rebuilt): service fff0, one
 * characteristic fff2 for both directions. It takes no commands; each measurement goes out as the
 * 8-byte frame AF 6A 72 5A <hundredths of a degree, big-endian> 00 <sum of bytes 1..6>.
 */
package stubs.devices;

import java.util.UUID;

public class Thermometer extends GattDevice {
    public static final UUID SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    public static final UUID DATA = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");

    public Thermometer(String address, String name) {
        super(address, name, SERVICE);
        characteristic(DATA, WRITE_NOTIFY);
    }

    /** Sends one reading, in two notifications as the thermometer's radio splits it. */
    public void measure(double celsius) {
        send(DATA, frame((int) Math.round(celsius * 100)), 5);
    }

    public static byte[] frame(int hundredths) {
        byte[] f = bytes(0xAF, 0x6A, 0x72, 0x5A, hundredths >> 8, hundredths, 0x00, 0);
        int sum = 0;
        for (int i = 1; i <= 6; i++) sum += f[i];
        f[7] = (byte) sum;
        return f;
    }
}
