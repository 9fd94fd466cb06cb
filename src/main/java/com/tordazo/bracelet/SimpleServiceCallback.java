/*
 * Supplies empty bodies for every ICallback method, so a subclass overrides only the callbacks it
 * cares about, such as OnResult, and the rest are silently ignored.
 */
package com.tordazo.bracelet;

import com.yc.pedometer.sdk.ICallback;

/**
 * Abstract, so it can only be used through subclasses; device results reaching any method a
 * subclass leaves alone are dropped.
 */
public abstract class SimpleServiceCallback implements ICallback {
    @Override
    public void OnResult(boolean isSuccess, int state) {

    }

    @Override
    public void onCharacteristicWriteCallback(int i) {

    }

    @Override
    public void OnDataResult(boolean isSuccess, int type, byte[] value) {

    }

    @Override
    public void onQueryDialModeCallback(boolean isSuccess, int currentDialModel, int versionNumber, int dialModelCount) {

    }

    @Override
    public void onControlDialCallback(boolean isSuccess, int type, int value) {

    }

    @Override
    public void onSportsTimeCallback(boolean isSuccess, String versionNumber, int updateTime, int temperatureUnit) {

    }

    @Override
    public void onIbeaconWriteCallback(boolean isSuccess, int major, int minor, String uuid) {

    }
}
