/*
 * Stand-in for the "HOCO TEST" formaldehyde meter (a device, not rebuilt): it advertises the
 * concentration it measures. Its manufacturer data is one byte, then a block FE, nine bytes, 11,
 * the concentration in 1/4000 mg/m³ (big-endian), two bytes; in the raw advertisement FE sits at
 * offset 8 (smartdevice.md section 3.10).
 */
package stubs.devices;

public class FormaldehydeMeter extends AdvertisingSensor {
    /** mg/m³. */
    public double concentration;

    public FormaldehydeMeter(String address, String name) {
        super(address, name);
    }

    /** Sets the reading and advertises it. */
    public void advertise(double concentration) {
        this.concentration = concentration;
        advertise();
    }

    @Override
    protected byte[] reading() {
        byte[] data = new byte[16];
        data[1] = (byte) 0xFE;
        data[11] = 0x11;
        putBigEndian(data, 12, (int) Math.round(concentration * 4000));
        return data;
    }
}
