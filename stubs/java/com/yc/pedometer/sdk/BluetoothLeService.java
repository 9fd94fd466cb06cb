package com.yc.pedometer.sdk;

/**
 * Stand-in for the YC/UTE bracelet SDK (a vendor jar no registry serves): the SDK's bracelet
 * service, which reports command and connection results to the ICallback set on it. With no
 * bracelet behind it, nothing is ever reported; the callback is only kept.
 */
public class BluetoothLeService {

    private ICallback mICallback;

    public void setICallback(ICallback callback) {
        mICallback = callback;
    }

    /** Drops the GATT connection left by a disconnect; there is none without a bracelet. */
    public static void ClearGattForDisConnect() {
    }
}
