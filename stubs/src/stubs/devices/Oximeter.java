/*
 * Stand-in for the "MEDXING-SpO2" pulse oximeter (a device, not rebuilt): service FFB0, one
 * characteristic FFB2. It takes no commands; it keeps sending 13-byte frames
 * FF .. .. .. .. 95 .. <pulse> <SpO2> .. .. .. ..;
 * without a finger SpO2 reads 127 and pulse 255.
 */
package stubs.devices;

import java.util.UUID;

public class Oximeter extends GattDevice {
    public static final UUID SERVICE = UUID.fromString("0000FFB0-0000-1000-8000-00805f9b34fb");
    public static final UUID DATA = UUID.fromString("0000FFB2-0000-1000-8000-00805f9b34fb");

    public Oximeter(String address, String name) {
        super(address, name, SERVICE);
        characteristic(DATA, WRITE_NOTIFY);
    }

    /** Sends one reading: SpO2 in percent, pulse per minute. */
    public void measure(int spo2, int pulse) {
        send(DATA, frame(spo2, pulse));
    }

    public static byte[] frame(int spo2, int pulse) {
        return bytes(0xFF, 0x0D, 0x01, 0x00, 0x00, 0x95, 0x00, pulse, spo2, 0x00, 0x00, 0x00, 0x00);
    }
}
