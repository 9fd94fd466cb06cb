package com.yc.pedometer.sdk;

/**
 * Stand-in for the YC/UTE bracelet SDK (a vendor jar no registry serves): the SDK's bracelet
 * service, which reports connection and command results (status codes: 1 step sync running,
 * 2 step sync done, 5 sleep sync done, 6 bracelet clock synced, 19 disconnected, 20 connected,
 * 36 notify channel open) to the ICallback set on it.
 */
public class BluetoothLeService {

    private ICallback mICallback;

    public void setICallback(ICallback callback) {
        mICallback = callback;
    }

    void onResult(int status) {
        if (mICallback != null) {
            mICallback.OnResult(true, status);
        }
    }

    /** Drops the GATT connection left by a disconnect; the stand-in keeps none after one. */
    public static void ClearGattForDisConnect() {
    }
}
