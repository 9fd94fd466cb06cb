/*
 * Shared base of the stand-in sensors that only advertise (devices, not rebuilt): the phone never
 * connects to them; it runs an LE scan and reads each reading from the raw advertisement. An
 * advertisement goes through Robolectric's ShadowBluetoothLeScanner to every scan running now.
 */
package stubs.devices;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

public abstract class AdvertisingSensor {
    /** Company id 0xFFFF, the one the Bluetooth SIG keeps for tests, little-endian. */
    static final byte[] TEST_COMPANY = {(byte) 0xFF, (byte) 0xFF};

    public final String address;
    public final String name;

    protected AdvertisingSensor(String address, String name) {
        this.address = address;
        this.name = name;
    }

    /** The device the phone sees. */
    public BluetoothDevice device() {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        return device;
    }

    /** The manufacturer-specific data (after the company id) carrying the current reading. */
    protected abstract byte[] reading();

    /**
     * The raw advertisement: flags (LE general discoverable, no BR/EDR), then one
     * manufacturer-specific structure: company id and the reading.
     */
    public byte[] record() {
        byte[] reading = reading();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(2);
        out.write(0x01);
        out.write(0x06);
        out.write(1 + TEST_COMPANY.length + reading.length);
        out.write(0xFF);
        out.write(TEST_COMPANY, 0, TEST_COMPANY.length);
        out.write(reading, 0, reading.length);
        return out.toByteArray();
    }

    /** One advertisement, heard by every scan running now. */
    public void advertise() {
        ScanResult result = new ScanResult(device(), ScanRecord.parseFromBytes(record()), -55, System.nanoTime());
        ShadowBluetoothLeScanner scanner = shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner());
        for (ScanCallback callback : new ArrayList<>(scanner.getScanCallbacks())) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
    }

    static void putBigEndian(byte[] into, int at, int value) {
        into[at] = (byte) (value >> 8);
        into[at + 1] = (byte) value;
    }
}
