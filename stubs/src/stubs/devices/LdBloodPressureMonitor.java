/*
 * Stand-in for the "LD" blood-pressure monitors (a device, not rebuilt): service 01000000-…0080,
 * commands on 02000000-…, frames from 05000000-…. On
 * FF FF 05 01 FA (start) it acks FF FF 05 05 F6, sends the cuff pressure little-endian
 * (FE 84 <lo> <hi> 00 04) and then the 25-byte result FF 01 01 .. 0C at 7 .. systolic-30
 * diastolic-30 pulse flags .. FE; an error is FE 83 <code> 00 00 04. FF FF 05 04 F7 (cancel) is
 * recorded like any write.
 */
package stubs.devices;

import java.util.UUID;

public class LdBloodPressureMonitor extends BloodPressureMonitor {
    public static final UUID SERVICE = UUID.fromString("01000000-0000-0000-0000-000000000080");
    public static final UUID COMMAND = UUID.fromString("02000000-0000-0000-0000-000000000080");
    public static final UUID DATA = UUID.fromString("05000000-0000-0000-0000-000000000080");

    public LdBloodPressureMonitor(String address, String name) {
        super(address, name, SERVICE, COMMAND, DATA);
    }

    @Override protected UUID data() {
        return DATA;
    }

    @Override protected boolean isStart(byte[] value) {
        return hex(value).equals("FFFF0501FA");
    }

    @Override protected byte[] ack() {
        return bytes(0xFF, 0xFF, 0x05, 0x05, 0xF6);
    }

    @Override protected byte[] pressure(int mmHg) {
        return bytes(0xFE, 0x84, mmHg, mmHg >> 8, 0x00, 0x04);
    }

    @Override protected byte[] result() {
        byte[] f = new byte[25];
        f[0] = (byte) 0xFF; f[1] = 0x01; f[2] = 0x01;
        f[7] = 0x0C;
        f[10] = (byte) (systolic - 30); f[11] = (byte) (diastolic - 30); f[12] = (byte) pulse;
        f[13] = (byte) (arrhythmia ? 0x80 : 0);
        f[24] = (byte) 0xFE;
        return f;
    }

    @Override protected byte[] errorFrame() {
        return bytes(0xFE, 0x83, error, 0x00, 0x00, 0x04);
    }
}
