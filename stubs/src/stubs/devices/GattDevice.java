/*
 * Shared base of the stand-in BLE devices (devices, not rebuilt): a peripheral the phone finds by
 * classic discovery (an ACTION_FOUND broadcast with its name and address), connects to through
 * Robolectric's Bluetooth shadows, and talks to over one GATT service. A subclass declares its
 * characteristics by UUID, answers the bytes the phone writes (onWrite) and sends notification
 * frames (send). Everything runs on the main looper, as the shadows' callbacks do.
 *
 * Use: new X(address, name) -> discover() while the phone scans -> the phone connects ->
 * written / writtenTo hold what it wrote -> send(uuid, frame) sends a frame.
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
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

public class GattDevice implements ShadowBluetoothDevice.BluetoothGattConnectionInterceptor {
    public static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /** Properties for a characteristic that takes writes and sends notifications. */
    public static final int WRITE_NOTIFY = BluetoothGattCharacteristic.PROPERTY_WRITE
            | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE | BluetoothGattCharacteristic.PROPERTY_NOTIFY;

    public final String address;
    public final String name;
    public final UUID serviceUuid;
    /** Whether a connection attempt succeeds; when false the phone never hears back. */
    public boolean connectable = true;
    /** Every value the phone wrote to a characteristic, as upper-case hex without spaces, in order. */
    public final List<String> written = new ArrayList<>();
    /** The characteristic of each entry of written. */
    public final List<UUID> writtenTo = new ArrayList<>();
    /** Characteristics whose 0x2902 descriptor the phone set to enable notifications. */
    public final List<UUID> notifying = new ArrayList<>();

    protected final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<UUID, Integer> declared = new LinkedHashMap<>();
    private final Map<UUID, BluetoothGattCharacteristic> characteristics = new LinkedHashMap<>();
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private boolean connected;

    public GattDevice(String address, String name, UUID serviceUuid) {
        this.address = address;
        this.name = name;
        this.serviceUuid = serviceUuid;
    }

    /** Declares one characteristic of the service (properties as in BluetoothGattCharacteristic). */
    public GattDevice characteristic(UUID uuid, int properties) {
        declared.put(uuid, properties);
        return this;
    }

    /** The device the phone sees; connecting to it reaches this stand-in. */
    public BluetoothDevice device() {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this);
        return device;
    }

    /** Answers a running classic discovery: one ACTION_FOUND broadcast carrying this device. */
    public void discover() {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device())
                .putExtra(BluetoothDevice.EXTRA_NAME, name));
    }

    /** Ends the discovery (ACTION_DISCOVERY_FINISHED), as the adapter does after about 12 s. */
    public static void discoveryFinished() {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
    }

    public boolean isConnected() {
        return connected;
    }

    @Override
    public void onNewGattConnection(BluetoothGatt gatt) {
        this.gatt = gatt;
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        BluetoothGattService service = new BluetoothGattService(serviceUuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        characteristics.clear();
        for (Map.Entry<UUID, Integer> e : declared.entrySet()) {
            BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(e.getKey(), e.getValue(),
                    BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
            if ((e.getValue() & (BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_INDICATE)) != 0) {
                c.addDescriptor(new BluetoothGattDescriptor(CCCD,
                        BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
            }
            service.addCharacteristic(c);
            characteristics.put(e.getKey(), c);
        }
        shadow.addDiscoverableService(service);
        for (BluetoothGattCharacteristic c : characteristics.values()) {
            if (c.getDescriptor(CCCD) != null) shadow.allowCharacteristicNotification(c);
        }
        app = shadow.getGattCallback();
        shadow.setGattCallback(new BluetoothGattCallback() {
            @Override public void onConnectionStateChange(BluetoothGatt g, int status, int state) {
                connected = state == BluetoothGatt.STATE_CONNECTED;
                app.onConnectionStateChange(g, status, state);
            }
            @Override public void onServicesDiscovered(BluetoothGatt g, int status) {
                app.onServicesDiscovered(g, status);
            }
            @Override public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
                if (CCCD.equals(d.getUuid()) && Arrays.equals(d.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
                    notifying.add(d.getCharacteristic().getUuid());
                }
                app.onDescriptorWrite(g, d, status);
            }
            @Override public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                final UUID uuid = c.getUuid();
                final byte[] value = c.getValue().clone();
                written.add(hex(value));
                writtenTo.add(uuid);
                app.onCharacteristicWrite(g, c, status);
                handler.post(new Runnable() {
                    @Override public void run() {
                        onWrite(uuid, value);
                    }
                });
            }
        });
        if (connectable) {
            handler.post(new Runnable() {
                @Override public void run() {
                    shadowOf(GattDevice.this.gatt).notifyConnection(address);
                }
            });
        }
    }

    /** Answers bytes the phone wrote to a characteristic; the base ignores them. */
    protected void onWrite(UUID characteristic, byte[] value) {
    }

    /** Sends one notification with these bytes from a characteristic of the service. */
    public void send(UUID characteristic, byte[] frame) {
        BluetoothGattCharacteristic c = characteristics.get(characteristic);
        c.setValue(frame.clone());
        app.onCharacteristicChanged(gatt, c);
    }

    /** Sends a frame split into notifications of at most chunk bytes, as a 20-byte MTU would. */
    public void send(UUID characteristic, byte[] frame, int chunk) {
        for (int i = 0; i < frame.length; i += chunk) {
            send(characteristic, Arrays.copyOfRange(frame, i, Math.min(frame.length, i + chunk)));
        }
    }

    /** The peer drops the link. */
    public void dropConnection() {
        shadowOf(gatt).notifyDisconnection(address);
    }

    public static byte[] bytes(int... values) {
        byte[] b = new byte[values.length];
        for (int i = 0; i < values.length; i++) b[i] = (byte) values[i];
        return b;
    }

    public static String hex(byte[] value) {
        StringBuilder hex = new StringBuilder();
        for (byte b : value) hex.append(String.format("%02X", b & 0xFF));
        return hex.toString();
    }
}
