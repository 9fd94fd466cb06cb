/*
 * Stand-in for the "PlayControlDemo" air purifier remote link (a device, not rebuilt): service
 * a032, one characteristic a040. It takes the 3-byte
 * commands AC 01 EE (on), AC 02 EE (off), AC 04 EE (high wind), AC 05 EE (low wind), keeps its
 * state, and confirms each by echoing the command.
 */
package stubs.devices;

import java.util.UUID;

public class AirPurifier extends GattDevice {
    public static final UUID SERVICE = UUID.fromString("0000a032-0000-1000-8000-00805f9b34fb");
    public static final UUID DATA = UUID.fromString("0000a040-0000-1000-8000-00805f9b34fb");

    public boolean on;
    /** "high", "low" or "" before any wind command. */
    public String wind = "";

    public AirPurifier(String address, String name) {
        super(address, name, SERVICE);
        characteristic(DATA, WRITE_NOTIFY);
    }

    @Override
    protected void onWrite(UUID characteristic, byte[] value) {
        if (value.length != 3 || (value[0] & 0xFF) != 0xAC || (value[2] & 0xFF) != 0xEE) return;
        switch (value[1]) {
            case 0x01: on = true; break;
            case 0x02: on = false; break;
            case 0x04: wind = "high"; break;
            case 0x05: wind = "low"; break;
            default: return;
        }
        send(DATA, value);
    }
}
