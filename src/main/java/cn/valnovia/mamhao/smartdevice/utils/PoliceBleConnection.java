/*
 * Keeps one lazily created shared instance that enables Bluetooth, scans for BLE advertisements in
 * low-power mode with no filters and passes raw advertising bytes from devices named with the
 * "GBVP001" prefix to a listener. The first context given registers a Bluetooth state receiver.
 * setListenter must come before scan, because exceptions in scan call the listener directly.
 * Unlike a scan failure inside the Android stack, which is absorbed here without notice, a thrown
 * exception reaches failConn.
 */
package cn.valnovia.mamhao.smartdevice.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.List;

public class PoliceBleConnection {

    /**
     * Created without locking on first request and reused afterwards, bound to the first context.
     */
    static PoliceBleConnection bleConnection;

    BluetoothManager bluetoothManager;

    BluetoothAdapter mBluetoothAdapter;
    BluetoothLeScanner scanner;
    PoliceBleListenter listenter;

    public static PoliceBleConnection getBleConnection(Context context){
        if(bleConnection==null){
            bleConnection = new PoliceBleConnection(context);
        }
        return bleConnection;
    }

    /**
     * Registering the receiver holds a reference to this object from the given context until it is
     * unregistered.
     */
    public PoliceBleConnection(Context context){
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        context.registerReceiver(mReceiver, filter);
        enableBluetooth(context);
    }

    /**
     * enable() only asks for the radio to turn on. Until the state change completes, isEnabled()
     * stays false and scan start or stop requests are skipped.
     */
    public void enableBluetooth(Context context){
        bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();
        if (mBluetoothAdapter != null && !mBluetoothAdapter.isEnabled()) {
            mBluetoothAdapter.enable();
        }
    }

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
            }
        }
    };

    /**
     * Fetches and caches the scanner on first use. Start or stop is applied only while the adapter
     * reports enabled; any thrown exception is passed to failConn.
     */
    public void scan(boolean start){
        try{
            if(scanner==null){
                scanner = mBluetoothAdapter.getBluetoothLeScanner();
            }
            if(start){
                // No filters, so all nearby advertisers are delivered and matching is done by name
                // in the callback.
                List<ScanFilter> scanFilters = new ArrayList<ScanFilter>();
                ScanSettings.Builder scanSettingsBuilder = new ScanSettings.Builder();
                scanSettingsBuilder.setScanMode(ScanSettings.SCAN_MODE_LOW_POWER);
                ScanSettings scanSettings = scanSettingsBuilder.build();
                if (mBluetoothAdapter.isEnabled()) {
                    scanner.startScan(scanFilters, scanSettings, scanCallback);
                }
            }else {
                if (mBluetoothAdapter.isEnabled()) {
                    scanner.stopScan(scanCallback);
                }
            }
        }catch (Exception e){
            listenter.failConn();
        }

    }

    private ScanCallback scanCallback = new ScanCallback() {

        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            super.onScanResult(callbackType, result);
            BluetoothDevice device = result.getDevice();
            ScanRecord scanRecordObj = result.getScanRecord();
            byte[] scanRecord = scanRecordObj.getBytes();
            if(device != null){
                // Forwards only devices whose name begins with the prefix and whose scan record
                // holds at least 4 bytes, passing the name and MAC address along.
                if(device.getName() != null && device.getName().startsWith("GBVP001")&& scanRecord.length>=4){
                    listenter.getData(scanRecord, device.getName(),device.getAddress());
                }
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            // Scan failures reported by the system are not forwarded, so the listener's failConn
            // is never called from here.
            super.onScanFailed(errorCode);
        }
    };

    /**
     * 回调接口
     */
    public interface PoliceBleListenter{
        public void failConn();
        public void getData(byte[] data,String name,String address);
    }

    /**
     * Casts any object to PoliceBleListenter, throwing ClassCastException if it does not implement
     * it.
     */
    public void setListenter(Object object){
        listenter = (PoliceBleListenter) object;
    }

}
