/*
 * Stand-in for the STS300 sleep mat (a device, not rebuilt): it advertises, offers the mat's GATT
 * service and answers the SDK's commands with the mat's frames, all through Robolectric's
 * Bluetooth shadows.
 */
package stubs.devices;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

/**
 * Plays the mat for tests: when the phone connects it builds the service, wraps the app's GATT
 * callback so each written command is answered later on the main looper, and sends every answer as
 * an indication on the data characteristic. Unlike a BLE peripheral under the Core Specification,
 * it sends indications without waiting for the phone to enable them through the 0x2902 descriptor,
 * and without waiting for the phone to confirm the previous one.
 */
public class SleepMat implements ShadowBluetoothDevice.BluetoothGattConnectionInterceptor {
    static final UUID SERVICE = UUID.fromString("F000C2D0-0451-4000-B000-000000000000");
    static final UUID DATA = UUID.fromString("F000C2D1-0451-4000-B000-000000000000");
    static final UUID STATUS = UUID.fromString("F000C2D2-0451-4000-B000-000000000000");
    static final UUID CONFIG = UUID.fromString("F000C2D3-0451-4000-B000-000000000000");
    static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public final String address;
    public String name;
    /** The mat's clock, seconds since the epoch; a time sync sets it. */
    public long clock;
    public String version = "0106";
    public String model = "STS300";
    public int sensitivity;
    /** Every command the phone wrote, as upper-case hex. */
    public final List<String> received = new ArrayList<>();
    /** Sleep-log frames sent when the phone switches the sleep log on. */
    public final List<byte[]> sleepLogs = new ArrayList<>();
    /** The advertised baby-status and mat-status bytes. */
    public int babyStatus, matStatus;
    public boolean discoverable = true;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private BluetoothGattCharacteristic data;

    public SleepMat(String address, String name, long clock) {
        this.address = address;
        this.name = name;
        this.clock = clock;
    }

    /** The device the phone sees; connecting to it reaches this mat. */
    public BluetoothDevice device() {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this);
        return device;
    }

    /** Answers a running classic discovery (the module's device picker): one ACTION_FOUND broadcast. */
    public void discover() {
        org.robolectric.RuntimeEnvironment.getApplication().sendBroadcast(new android.content.Intent(BluetoothDevice.ACTION_FOUND)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device())
                .putExtra(BluetoothDevice.EXTRA_NAME, name));
    }

    /**
     * One advertisement, heard by every scan running now. The status bytes sit at offsets 17 and
     * 18 of the scan record.
     */
    public void advertise() {
        byte[] record = new byte[20];
        record[0] = 2; record[1] = 0x01; record[2] = 0x06;          // flags
        record[3] = 16; record[4] = (byte) 0xFF;                     // manufacturer data, 15 bytes
        record[17] = (byte) (babyStatus | (discoverable ? 0 : 0x10));
        record[18] = (byte) matStatus;
        ScanResult result = new ScanResult(device(), ScanRecord.parseFromBytes(record), -50, System.nanoTime());
        ShadowBluetoothLeScanner scanner = shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner());
        // Every registered scan callback gets this result, so scan filters and settings are
        // ignored here, unlike Android, which reports an advertisement only to scans whose filters
        // it matches.
        for (ScanCallback callback : scanner.getScanCallbacks()) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
    }

    @Override
    public void onNewGattConnection(BluetoothGatt gatt) {
        this.gatt = gatt;
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        data = new BluetoothGattCharacteristic(DATA,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_INDICATE,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        data.addDescriptor(new BluetoothGattDescriptor(CCCD,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(data);
        service.addCharacteristic(new BluetoothGattCharacteristic(STATUS,
                BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ));
        service.addCharacteristic(new BluetoothGattCharacteristic(CONFIG,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        shadow.addDiscoverableService(service);
        app = shadow.getGattCallback();
        shadow.setGattCallback(new BluetoothGattCallback() {
            @Override public void onConnectionStateChange(BluetoothGatt g, int status, int state) {
                app.onConnectionStateChange(g, status, state);
            }
            @Override public void onServicesDiscovered(BluetoothGatt g, int status) {
                app.onServicesDiscovered(g, status);
            }
            @Override public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
                app.onDescriptorWrite(g, d, status);
            }
            @Override public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                final byte[] command = c.getValue().clone();
                app.onCharacteristicWrite(g, c, status);
                handler.post(new Runnable() {
                    @Override public void run() {
                        answer(command);
                    }
                });
            }
        });
        handler.post(new Runnable() {
            @Override public void run() {
                shadowOf(SleepMat.this.gatt).notifyConnection(address);
            }
        });
    }

    /** Sends the phone one live status frame: 01 baby mat value FF. */
    public void pushStatus(int baby, int mat, int value) {
        indicate(new byte[]{0x01, (byte) baby, (byte) mat, (byte) value, (byte) 0xFF});
    }

    /** Sends raw bytes as one indication on the data characteristic. */
    public void indicate(byte[] frame) {
        data.setValue(frame);
        app.onCharacteristicChanged(gatt, data);
    }

    /** A version 0 sleep log: 10 bytes a minute from startSecs. */
    public static byte[] sleepLogV0(long startSecs, byte[] minutes) {
        return sleepLog(0, startSecs, minutes);
    }

    /** A version 1 sleep log: variable records, each starting with its own length. */
    public static byte[] sleepLogV1(long startSecs, byte[] records) {
        return sleepLog(1, startSecs, records);
    }

    private static byte[] sleepLog(int version, long startSecs, byte[] payload) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x02);
        out.write(version);
        writeLE(out, startSecs, 4);
        writeLE(out, payload.length, version == 0 ? 1 : 2);
        out.write(payload, 0, payload.length);
        out.write(0xFF);
        return out.toByteArray();
    }

    private void answer(byte[] command) {
        StringBuilder hex = new StringBuilder();
        for (byte b : command) {
            hex.append(String.format("%02X", b & 0xFF));
        }
        received.add(hex.toString());
        int op = command[0] & 0xFF, sub = command.length > 1 ? command[1] & 0xFF : -1;
        if (op == 0x52) {                                  // info request
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] info;
            if (sub == 0x01) {
                info = new byte[version.length() / 2];
                for (int i = 0; i < info.length; i++) {
                    info[i] = (byte) Integer.parseInt(version.substring(2 * i, 2 * i + 2), 16);
                }
            } else if (sub == 0x02) {
                ByteArrayOutputStream t = new ByteArrayOutputStream();
                // The clock field does not advance between syncs, so a time request answers the
                // last value set, where a running device clock would have moved on.
                writeLE(t, clock, 4);
                info = t.toByteArray();
            } else if (sub == 0x03) {
                info = model.getBytes();
            } else {
                info = new byte[0];
                sub = 0;
            }
            out.write(0x03);
            out.write(sub);
            out.write(info.length);
            out.write(info, 0, info.length);
            out.write(0xFF);
            indicate(out.toByteArray());
        } else if (op == 0x50 && sub == 0x01) {           // sleep log on
            for (byte[] log : sleepLogs) {
                indicate(log);
            }
        } else if (op == 0x53) {                           // settings
            boolean ok = true;
            if (sub == 0x01) {
                clock = (command[3] & 0xFFL) | (command[4] & 0xFFL) << 8 | (command[5] & 0xFFL) << 16 | (command[6] & 0xFFL) << 24;
                return;
            } else if (sub == 0x02) {
                name = new String(command, 3, command.length - 4);
                return;
            } else if (sub == 0x04) {
                ok = command[3] >= 1 && command[3] <= 3;
                if (ok) sensitivity = command[3];
            }
            int[] ackType = {0, 0, 0, 0x01, 0x03, 0x04, 0x05, 0x06};
            if (sub >= 3 && sub < ackType.length) {
                indicate(new byte[]{0x04, (byte) ackType[sub], (byte) (ok ? 1 : 0), (byte) 0xFF});
            }
        }
    }

    private static void writeLE(ByteArrayOutputStream out, long value, int bytes) {
        for (int i = 0; i < bytes; i++) {
            out.write((int) (value >> (8 * i)) & 0xFF);
        }
    }
}
