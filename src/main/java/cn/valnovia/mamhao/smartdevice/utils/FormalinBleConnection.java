/*
 * Keeps one lazily created shared instance that turns Bluetooth on, runs an unfiltered low-power
 * BLE scan and forwards raw advertising bytes from devices named with the "HOCO TEST" prefix to a
 * listener. The constructor registers a Bluetooth state receiver on the first context it gets.
 * Call setListenter before scan, because both results and failures go straight to the listener.
 * scan(true) and scan(false) share one callback, so the same object both starts and stops the
 * scan.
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

public class FormalinBleConnection {

    /**
     * The shared instance is created without locking, and later calls reuse it with whatever
     * context first built it.
     */
    static FormalinBleConnection bleConnection;

    BluetoothManager bluetoothManager;

    BluetoothAdapter mBluetoothAdapter;
    BluetoothLeScanner scanner;
    FormalinBleListenter listenter;

    /**
     * The context only matters on the first call; after that it is ignored.
     */
    public static FormalinBleConnection getBleConnection(Context context){
        if(bleConnection==null){
            bleConnection = new FormalinBleConnection(context);
        }
        return bleConnection;
    }

    public FormalinBleConnection(Context context){
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        context.registerReceiver(mReceiver, filter);
        enableBluetooth(context);
    }

    /**
     * BluetoothAdapter.enable() only requests the switch and returns before the radio is on. A
     * scan started right after it may therefore find isEnabled() false and do nothing.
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
     * The scanner is fetched once and cached. While the adapter is off, both start and stop return
     * without effect. Any exception, such as from a null adapter or scanner, is reported through
     * failConn.
     */
    public void scan(boolean start){
        try{
            if(scanner==null){
                scanner = mBluetoothAdapter.getBluetoothLeScanner();
            }
            if(start){
                // The empty filter list means every advertiser is reported, and the name check
                // happens in the callback.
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

                // A result is forwarded only when the name is present and starts with the prefix,
                // and the raw advertisement holds at least 4 bytes.
                if(device.getName() != null && device.getName().startsWith("HOCO TEST")&& scanRecord.length>=4){
                    listenter.getData(scanRecord, device.getName(),device.getAddress());
                }
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            super.onScanFailed(errorCode);
            // The error code is dropped; the listener only learns that scanning failed.
            listenter.failConn();
        }
    };

    /**
     * 回调接口
     */
    public interface FormalinBleListenter{
        public void failConn();
        public void getData(byte[] data,String name,String address);
    }

    /**
     * Takes any object and casts it, so an object that does not implement FormalinBleListenter
     * throws ClassCastException here.
     */
    public void setListenter(Object object){
        listenter = (FormalinBleListenter) object;
    }

}
