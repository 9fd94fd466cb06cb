package com.yc.pedometer.sdk;

import android.content.Context;

/**
 * Stand-in for the YC/UTE bracelet SDK (a vendor jar no registry serves): sends commands to the
 * connected bracelet. Without the vendor SDK no bracelet is ever connected, so the commands go
 * nowhere and no result is reported.
 */
public class WriteCommandToBLE {

    private static WriteCommandToBLE sInstance;

    private WriteCommandToBLE() {
    }

    public static synchronized WriteCommandToBLE getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new WriteCommandToBLE();
        }
        return sInstance;
    }

    public void openBLEchannel() {
    }

    public void closeBLEchannel() {
    }

    public void syncAllStepData() {
    }

    public void syncAllSleepData() {
    }

    public void sendQQWeChatTypeCommand(int type) {
    }

    public void sendQQWeChatVibrationCommand(int count) {
    }

    public void sendTextToBle(String text, int type) {
    }
}
