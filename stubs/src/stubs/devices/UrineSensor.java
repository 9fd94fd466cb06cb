/*
 * Stand-in for the "GBVP001" urine-wet sensor clipped to a diaper (a device, not rebuilt): it
 * advertises body temperature, diaper temperature and diaper humidity. Its manufacturer data
 * holds one 19-byte block: FE 02, five bytes, 01 + body temperature, 02 + diaper temperature and
 * humidity, 03, three bytes; each value big-endian in hundredths (smartdevice.md section 3.9).
 */
package stubs.devices;

public class UrineSensor extends AdvertisingSensor {
    /** Degrees Celsius. */
    public double bodyTemperature = 36.5;
    /** Degrees Celsius. */
    public double diaperTemperature = 30.0;
    /** Percent. */
    public double humidity = 20.0;

    public UrineSensor(String address, String name) {
        super(address, name);
    }

    /** Sets the reading and advertises it. */
    public void advertise(double body, double diaper, double humidity) {
        this.bodyTemperature = body;
        this.diaperTemperature = diaper;
        this.humidity = humidity;
        advertise();
    }

    @Override
    protected byte[] reading() {
        byte[] block = new byte[19];
        block[0] = (byte) 0xFE;
        block[1] = 0x02;
        block[7] = 0x01;
        putBigEndian(block, 8, hundredths(bodyTemperature));
        block[10] = 0x02;
        putBigEndian(block, 11, hundredths(diaperTemperature));
        putBigEndian(block, 13, hundredths(humidity));
        block[15] = 0x03;
        return block;
    }

    private static int hundredths(double value) {
        return (int) Math.round(value * 100);
    }
}
