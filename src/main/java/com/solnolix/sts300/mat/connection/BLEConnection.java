/*
 * Manages one Bluetooth LE link to a mat: scanning advertisements, connecting by address, finding
 * the vendor service and sending hex commands from a CommandQueue one write at a time. Scan
 * results report mat and baby status decoded from advertisement bytes 17 and 18, and collect
 * listable mats into deviceMap, which connect checks before asking the adapter. Once the GATT
 * callback reports a link, service discovery is posted to the main thread, then
 * displayGattServices caches the characteristics, subscribes to indications on the data
 * characteristic and announces the connected state. The writing flag serializes writes:
 * writeNextCommand sends one command, and the write and descriptor callbacks pull the next. The
 * connection state is a static field, and listeners learn of changes through
 * connectionStatusCallback or disconnect.
 */
package com.solnolix.sts300.mat.connection;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.RequiresApi;

import com.solnolix.sts300.InternalListener;
import com.solnolix.sts300.STS300Listener;
import com.solnolix.sts300.mat.command.CommandQueue;
import com.solnolix.sts300.mat.command.DataParser;
import com.solnolix.sts300.mat.dataObject.MatStatus;
import com.solnolix.sts300.util.ParseUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.codec.DecoderException;

public class BLEConnection {

    public static final String TAG = "BLEConnection";

    /**
     * Static, so shared by every instance; connect, disconnect, writeData and the scan callback
     * all branch on it.
     */
    static BLEConnectionState connectionState = BLEConnectionState.BLE_NOT_CONNECTED;
    BluetoothManager bluetoothManager;
    BluetoothGatt mBluetoothGatt;
    BluetoothAdapter mBluetoothAdapter;
    BluetoothGattCharacteristic characteristicD0;
    /**
     * Set only by displayGattServices: D1 is the DATA characteristic that commands are written to
     * and indications arrive on, D2 is STATUS and D3 is CONFIG; each stays null until discovery
     * finds it.
     */
    BluetoothGattCharacteristic characteristicD1;
    BluetoothGattCharacteristic characteristicD2;
    BluetoothGattCharacteristic characteristicD3;
    STS300Listener sts300Listener;
    InternalListener internalListener;
    /**
     * Time the last write started; writeNextCommand uses it to release a writing flag held for
     * more than 500 ms.
     */
    Date writeDate;

    private static BLEConnection bleConnection = null;
    /**
     * Standard Client Characteristic Configuration descriptor, written to switch indications on
     * for the data characteristic.
     */
    protected static final UUID CHARACTERISTIC_UPDATE_NOTIFICATION_DESCRIPTOR_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    List<BluetoothGattService> gattServices;

    /**
     * True while a characteristic write is outstanding; cleared by the write callback, by link
     * changes, or by the 500 ms timeout in writeNextCommand.
     */
    public boolean writing = false;
    public CommandQueue commandQueue;
    /**
     * Filled from scan results, keyed by MAC address, and cleared each time a scan starts.
     */
    public Map<String, BluetoothDevice> deviceMap = new HashMap();
    /**
     * Address of the last connect request; while connected, onScanResult reports only adverts
     * whose address matches it, ignoring case.
     */
    String connectingMac = "#$%$#%$#%$#";
    /**
     * Bound to the looper of the thread that constructs this object; connect posts connectGatt to
     * it.
     */
    private Handler mHandler;

    /**
     * Compared ignoring case against UUID.toString(), which yields lowercase text.
     */
    static final String SERVICE = "F000C2D0-0451-4000-B000-000000000000";
    static final String DATA = "F000C2D1-0451-4000-B000-000000000000";
    static final String STATUS = "F000C2D2-0451-4000-B000-000000000000";
    static final String CONFIG = "F000C2D3-0451-4000-B000-000000000000";
    
    public Context context;
    BluetoothLeScanner scanner;
	BluetoothDevice device;


    /**
     * enableBluetooth must run here because it fills mBluetoothAdapter, which connect, scan5,
     * openBlue and closeBlue dereference; the queue is created last with a reference back to this
     * connection.
     */
    BLEConnection(Context context) {
        this.context = context;
        mHandler = new Handler();
        context.registerReceiver(mReceiver,
                new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        enableBluetooth(context);
        commandQueue = new CommandQueue(this);
    }

    /**
     * Expects an adapter; enableBluetooth leaves mBluetoothAdapter null when the system returns
     * none.
     */
    public void openBlue() {
        if (!mBluetoothAdapter.isEnabled()) {
            mBluetoothAdapter.enable();
        }
    }

    public void closeBlue() {
        if (mBluetoothAdapter.isEnabled()) {
            mBluetoothAdapter.disable();
        }
    }

    /**
     * Lazily creates the single instance; the context passed on later calls is not used.
     */
    public static BLEConnection getBleConnection(Context context) {
        if (bleConnection == null) {
            bleConnection = new BLEConnection(context);
        }
        return bleConnection;
    }

    /**
     * The same object is cast to both interfaces, so it must implement both or a
     * ClassCastException is thrown; passing null clears both listeners.
     */
    public void setListener(Object listener) {
        sts300Listener = (STS300Listener) listener;
        internalListener = (InternalListener) listener;
    }

    public BLEConnectionState getConnectionState() {
        return connectionState;
    }

    private void connectionStatusCallback(BLEConnectionState status, String message) {
        connectionState = status;
        if (sts300Listener != null) {
            sts300Listener.matConnectionStatus(connectionState, message);
        }
    }

    /**
     * Example: writing is true and the last write began 600 ms ago, so 600 > 500 clears the flag
     * and a new command is sent; at 400 ms the call returns without sending.
     */
    public void writeNextCommand() {
        if (writeDate != null) {
            if (writing) {
                if (new Date().getTime() - writeDate.getTime() > 500) {
                    writing = false;
                }
            }
        }
        if (!writing) {
            writing = true;
            writeDate = new Date();
            String cmd = commandQueue.getCommand();
            if (cmd != null && !cmd.equals("")) {
                writeData(cmd);
                if (sts300Listener != null) {
                    sts300Listener.dataSent(cmd);
                }
            } else {
                // A null or empty command releases the flag at once so the next call can try
                // again.
                writing = false;
            }
        }
    }

    public void connect(String macAddress) {
        Log.e("MLOG","connect?????"+macAddress);
        // Calls made while connecting or connected are ignored.
        if (connectionState == BLEConnectionState.BLE_NOT_CONNECTED) {
            if (macAddress == null || macAddress.equals("")) {
                connectionStatusCallback(BLEConnectionState.BLE_NOT_CONNECTED, "Invalid Mac Address");
            } else {
                connectionStatusCallback(BLEConnectionState.BLE_CONNECTING, "");
                device = deviceMap.get(macAddress);
                // Falls back to the adapter, which throws IllegalArgumentException for a malformed
                // address; that case ends as "Device not found".
                if(device == null) {
                    try {
                        device = mBluetoothAdapter.getRemoteDevice(macAddress);
                    } catch (IllegalArgumentException e) {
                        device = null;
                    }
                }
                // Recorded even when the device cannot be resolved.
                this.connectingMac = macAddress;
                if (device != null) {
                    // connect on the handler thread, forcing the LE transport
                    mHandler.post(new Runnable() {
                        @RequiresApi(api = Build.VERSION_CODES.M)
                        @Override
                        public void run() {
                            // autoConnect is false, so this is a direct attempt; mBluetoothGatt is
                            // assigned here and used later by the GATT callback.
                            mBluetoothGatt = device.connectGatt(context, false, mGattCallback,BluetoothDevice.TRANSPORT_LE);
                        }
                    });
                } else {
                    connectionStatusCallback(BLEConnectionState.BLE_NOT_CONNECTED, "Device not found");
                }
            }
        }
    }

    public void disconnect() {
        // Only an established link is closed; the state is reset and the listener told directly
        // here.
        if (connectionState == BLEConnectionState.BLE_CONNECTED) {
            mBluetoothGatt.close();
            mBluetoothGatt = null;
            connectingMac = "#$%$#%$#%$#";
            connectionState = BLEConnectionState.BLE_NOT_CONNECTED;
            if (sts300Listener != null) {
                sts300Listener.matConnectionStatus(BLEConnectionState.BLE_NOT_CONNECTED, "");
            }
        }
    }

    /**
     * The hex command is converted to bytes, for example "0A1B" becomes {0x0A, 0x1B}. Does nothing
     * when not connected or before discovery has set D1; on a decode error nothing is written and
     * writing stays true until the 500 ms timeout releases it.
     */
    public void writeData(String cmd) {
        if (connectionState == BLEConnectionState.BLE_CONNECTED) {
            if (characteristicD1 != null) {
                try {
                    characteristicD1.setValue(ParseUtil.hexToByteArray(cmd));
                    writeDate = new Date();
                    mBluetoothGatt.writeCharacteristic(characteristicD1);
                } catch (DecoderException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void enableBluetooth(Context context) {
        bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();
        // Asks the system to switch the adapter on when present and off.
        if (mBluetoothAdapter != null && !mBluetoothAdapter.isEnabled()) {
            mBluetoothAdapter.enable();
        }
    }
    
    private ScanCallback scanCallback = new ScanCallback() {
		/**
		 * Reports the baby status of the connected mat, or of any nearby mat while
		 * not connected, and collects discoverable mats into deviceMap. An advertisement carries
		 * no reading, so its value is 127, which STS300 passes on as -1.
		 */
		@Override
		public void onScanResult(int callbackType, ScanResult result) {
			super.onScanResult(callbackType, result);
			BluetoothDevice device = result.getDevice();
			byte[] scanRecord = result.getScanRecord().getBytes();
			// Unnamed devices are skipped entirely.
			if (device != null && device.getName() != null) {
				if (BLEConnectionState.BLE_CONNECTED == connectionState) {
					if(device.getAddress().equalsIgnoreCase(connectingMac)) {
						// The length check guards index 18; byte 18 gives the mat status, which is
						// then used with byte 17 to derive the baby status.
						if (sts300Listener != null && scanRecord.length > 18) {
							MatStatus matStatus = DataParser.getMatStatus(ParseUtil.byteToHex(scanRecord[18]));
							sts300Listener.babyStatusBroadcast(device.getName(), device.getAddress(),matStatus, DataParser.getBabyStatus(ParseUtil.byteToHex(scanRecord[17]), matStatus), 127);
						}
					}
				}else {
					// While not connected, any mat whose name has this prefix is reported.
					if (device.getName().startsWith("SafeToSleep")) {
						if (sts300Listener != null && scanRecord.length > 18) {
							MatStatus matStatus = DataParser.getMatStatus(ParseUtil.byteToHex(scanRecord[18]));
							sts300Listener.babyStatusBroadcast(device.getName(), device.getAddress(),matStatus, DataParser.getBabyStatus(ParseUtil.byteToHex(scanRecord[17]), matStatus), 127);
						}
					}
					if (device.getName() != null && device.getName().startsWith("SafeToSleep")) {
						// A mat is listed only when bit 0x10 of byte 17 is clear: 0x02 & 0x10 is 0
						// so it is added, 0x12 & 0x10 is 0x10 so it is skipped. Repeated adverts
						// overwrite the same key, and matFound fires for each one.
						if (scanRecord.length > 17 && (scanRecord[17] & 0x10) == 0) {
							deviceMap.put(device.getAddress(), device);
							if (sts300Listener != null) {
								sts300Listener.matFound(device.getName(), device.getAddress());
							}
						}
					}
				}
			}
		}

		@Override
		public void onScanFailed(int errorCode) {
			super.onScanFailed(errorCode);
			if (sts300Listener != null) {
				// Reported with code 2 together with the system's scan error code.
				sts300Listener.errorMessage(2, "error: scan failed:=>" + errorCode);
			}
		}
	};
	
	/**
	 * @param state true scan on ->else scan off
	 */
	public void scan5(boolean state) {
		// A scan already running on this callback is flushed and stopped before a fresh scanner is
		// fetched, so each call starts from a stopped scan.
		try {
			if (scanner == null) {
				scanner = mBluetoothAdapter.getBluetoothLeScanner();
			} else {
				scanner.flushPendingScanResults(scanCallback);
				scanner.stopScan(scanCallback);
				scanner = mBluetoothAdapter.getBluetoothLeScanner();
			}
			if (state) {
				deviceMap.clear();
				// An empty filter list means no filtering; all adverts reach onScanResult.
				List<ScanFilter> filters = new ArrayList<ScanFilter>();
				ScanSettings.Builder scanSetBuilder = new ScanSettings.Builder();
				scanSetBuilder .setScanMode(ScanSettings.SCAN_MODE_LOW_POWER);
				ScanSettings scanSets = scanSetBuilder.build();
				// With the adapter off nothing starts and no error is reported.
				if (mBluetoothAdapter.isEnabled()) {
					scanner.startScan(filters, scanSets, scanCallback);
				}
			} else {
				if (mBluetoothAdapter.isEnabled()) {
					scanner.stopScan(scanCallback);
				}
			}
		} catch (Exception e) {
			// Any scan error, including a missing scanner, is reported to the listener as a
			// connection failure. The link's own state stays as it is.
			if (sts300Listener != null) {
				sts300Listener.matConnectionStatus(BLEConnectionState.BLE_CONNECTION_FAIL, e.getMessage());
			}
		}
	}

    BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status,
                                            int newState) {
            // The state stays BLE_CONNECTING until displayGattServices finds the vendor service;
            // discovery is posted to the main looper and uses mBluetoothGatt set in connect.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        mBluetoothGatt.discoverServices();
                    }
                });
                writing = false;
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // Listeners are told before the client is closed; the flag is cleared so a new
                // link can start writing.
                connectionStatusCallback(BLEConnectionState.BLE_NOT_CONNECTED, "");
                mBluetoothGatt.close();
                writing = false;
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // On failure no services are cached and the state stays BLE_CONNECTING.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                gattServices = gatt.getServices();
                displayGattServices(gattServices);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt,
                                         BluetoothGattCharacteristic characteristic, int status) {
            //response to reading status
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // Compared by identity with the object cached during discovery; a successful
                // STATUS read pulls the next command.
                if (characteristic == characteristicD2) {
                    writeNextCommand();
                }
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt,
                                            BluetoothGattCharacteristic characteristic) {
            // Only DATA changes are forwarded, as raw bytes.
            if (characteristic.getUuid().toString().equalsIgnoreCase(DATA)) {
                if (sts300Listener != null) {
                    sts300Listener.dataReceived(characteristic.getValue());
                }
            }
        }

        @Override
        public void onCharacteristicWrite(
                BluetoothGatt gatt,
                BluetoothGattCharacteristic characteristic,
                int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            // Runs whatever the write status, so each completed write chains into the next queued
            // command.
            writing = false;
            new Date();
            writeNextCommand();
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt,
                                      BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorWrite(gatt, descriptor, status);
            // Completion of the indication subscription written in displayGattServices starts the
            // command queue.
            writeNextCommand();
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt,
                                     BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorRead(gatt, descriptor, status);
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            super.onMtuChanged(gatt, mtu, status);
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            super.onReadRemoteRssi(gatt, rssi, status);
        }

        @Override
        public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
            super.onReliableWriteCompleted(gatt, status);
        }
    };

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d(TAG, "onReceive: BLEConnection=>"+action);
            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
                        BluetoothAdapter.ERROR);
            }
        }
    };

    /**
     * Scans only the vendor service; without it no connected state is announced. The connected
     * state is announced after walking that service's characteristics, even if some were absent.
     */
    private void displayGattServices(List<BluetoothGattService> gattServices) {
        if (gattServices == null) return;
        for (BluetoothGattService gattService : gattServices) {
            if (gattService.getUuid().toString().equalsIgnoreCase(SERVICE)) {
                List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
                for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                    String uuid = gattCharacteristic.getUuid().toString();
                    if (uuid.equalsIgnoreCase(STATUS)) {
                        characteristicD2 = gattCharacteristic;
                    }
                    if(uuid.equalsIgnoreCase(DATA)) {
                    	characteristicD1 = gattCharacteristic;
	                    BluetoothGattDescriptor descriptor = characteristicD1.getDescriptor(CHARACTERISTIC_UPDATE_NOTIFICATION_DESCRIPTOR_UUID);
	                    // Without the descriptor no subscription is written, so onDescriptorWrite
	                    // never starts the queue for this link.
	                    if (descriptor != null) {
	                    	mBluetoothGatt.setCharacteristicNotification(characteristicD1, true);
	                    	// Indications are enabled both locally and on the mat by writing the
	                    	// descriptor; its completion callback continues the flow.
	                    	descriptor.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
	                    	mBluetoothGatt.writeDescriptor(descriptor);
                    	}
                    }
                    if (uuid.equalsIgnoreCase(CONFIG)) {
                        characteristicD3 = gattCharacteristic;
                    }
                }
                connectionStatusCallback(BLEConnectionState.BLE_CONNECTED, "");
            }
        }
    }

    public static boolean isCharacterisitcReadable(BluetoothGattCharacteristic characteristic) {
        return ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_READ) != 0);
    }

    /**
     * Either write flag counts, with or without response.
     */
    public static boolean isCharacteristicWriteable(BluetoothGattCharacteristic characteristic) {
        int flags = characteristic.getProperties();
        boolean write = ((flags & BluetoothGattCharacteristic.PROPERTY_WRITE) != 0);
        boolean writeNR = ((flags & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) != 0);
        return write || writeNR;
    }

    /**
     * Checks the notify flag only; the indicate property is not considered.
     */
    public boolean isCharacterisiticNotifiable(BluetoothGattCharacteristic characteristic) {
        return (characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0;
    }
}
