package com.yc.pedometer.sdk;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Stand-in for the YC/UTE bracelet SDK (a vendor jar no registry serves): the app's entry to the
 * bracelet service. Bluetooth support and state are read from the device; connecting to a
 * bracelet is not possible without the vendor SDK, so connect returns false and the service never
 * reports a status. The status callback and the service's callback are kept.
 */
public class BLEServiceOperate {

    private static BLEServiceOperate sInstance;

    private final Context mContext;
    private final BluetoothLeService mBleService = new BluetoothLeService();
    private ServiceStatusCallback mServiceStatusCallback;

    private BLEServiceOperate(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized BLEServiceOperate getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new BLEServiceOperate(context);
        }
        return sInstance;
    }

    /** Whether the device has Bluetooth Low Energy. */
    public boolean isSupportBle4_0() {
        return mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    /** Whether Bluetooth is switched on. */
    public boolean isBleEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    /** Asks to connect to the bracelet at the address; without the vendor SDK this fails. */
    public boolean connect(String address) {
        return false;
    }

    public void disConnect() {
    }

    public void unBindService() {
    }

    public void setServiceStatusCallback(ServiceStatusCallback callback) {
        mServiceStatusCallback = callback;
    }

    public BluetoothLeService getBleService() {
        return mBleService;
    }
}
