package com.yc.pedometer.sdk;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.yc.pedometer.info.SleepTimeInfo;
import com.yc.pedometer.info.StepInfo;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the YC/UTE bracelet SDK (a vendor jar no registry serves): the app's entry to the
 * bracelet service. Bluetooth support and state are read from the device. The vendor's radio
 * protocol is not rebuilt: the bracelets in reach are the ones put there with
 * {@link #putInReach} (tests do this through a stand-in bracelet). connect succeeds for a
 * bracelet in reach while Bluetooth is on; the service then reports 20 (connected) to the
 * ICallback set on it, and 19 when the link drops. The service counts as bound at once, so a
 * status callback is told 39 (service ready). Reports arrive on the main thread.
 */
public class BLEServiceOperate {

    /** A bracelet that can be put in reach: its address, the records it holds, what it is sent. */
    public interface NearbyBracelet {
        String getAddress();

        /** Its step records by day ("yyyyMMdd"). */
        Map<String, StepInfo> getStepRecords();

        /** Its sleep records by day ("yyyyMMdd"). */
        Map<String, SleepTimeInfo> getSleepRecords();

        /**
         * A command from the phone: "type &lt;n&gt;" (message-reminder type), "vibrate &lt;count&gt;" or
         * "text &lt;type&gt; &lt;text&gt;".
         */
        void receive(String command);
    }

    private static final Map<String, NearbyBracelet> sInReach = new LinkedHashMap<>();
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
    private static BLEServiceOperate sInstance;

    private final Context mContext;
    private final BluetoothLeService mBleService = new BluetoothLeService();
    private ServiceStatusCallback mServiceStatusCallback;
    private NearbyBracelet mConnected;

    private BLEServiceOperate(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized BLEServiceOperate getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new BLEServiceOperate(context);
        }
        return sInstance;
    }

    /** Puts a bracelet in reach of the phone. */
    public static synchronized void putInReach(NearbyBracelet bracelet) {
        sInReach.put(bracelet.getAddress(), bracelet);
    }

    /** Takes a bracelet out of reach; a link to it drops (19). */
    public static synchronized void takeOutOfReach(String address) {
        NearbyBracelet bracelet = sInReach.remove(address);
        if (sInstance != null && bracelet != null && sInstance.mConnected == bracelet) {
            sInstance.disConnect();
        }
    }

    /** The bracelet linked now, or null. */
    static NearbyBracelet connected() {
        return sInstance == null ? null : sInstance.mConnected;
    }

    /** Tells the service's ICallback a status, on the main thread. */
    static void report(final int status) {
        final BluetoothLeService service = sInstance.mBleService;
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                service.onResult(status);
            }
        });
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

    /**
     * Asks to connect to the bracelet at the address: true when it is in reach and Bluetooth is
     * on, and 20 follows.
     */
    public boolean connect(String address) {
        NearbyBracelet bracelet;
        synchronized (BLEServiceOperate.class) {
            bracelet = sInReach.get(address);
        }
        if (bracelet == null || !isBleEnabled()) {
            return false;
        }
        mConnected = bracelet;
        report(20);
        return true;
    }

    /** Drops the link, reporting 19 when there was one. */
    public void disConnect() {
        if (mConnected != null) {
            mConnected = null;
            report(19);
        }
    }

    /** Unbinds the service: the link goes with it, unreported. */
    public void unBindService() {
        mConnected = null;
    }

    /** Keeps the callback and tells it 39: the service is ready. */
    public void setServiceStatusCallback(final ServiceStatusCallback callback) {
        mServiceStatusCallback = callback;
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.OnServiceStatuslt(39);
            }
        });
    }

    public BluetoothLeService getBleService() {
        return mBleService;
    }
}
