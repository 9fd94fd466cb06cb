package com.yc.pedometer.sdk;

/**
 * Stand-in for the YC/UTE bracelet SDK (a vendor jar no registry serves): results the bracelet
 * service reports back (connection and sync status codes, written characteristics and so on).
 */
public interface ICallback {

    void OnResult(boolean result, int status);

    void onControlDialCallback(boolean result, int leftRightHand, int dialType);

    void onSportsTimeCallback(boolean result, String calendar, int sportsTime, int timeType);

    void onQueryDialModeCallback(boolean result, int screenWith, int screenHeight, int screenCount);

    void OnDataResult(boolean result, int status, byte[] data);

    void onCharacteristicWriteCallback(int status);

    void onIbeaconWriteCallback(boolean result, int ibeaconSetOrRead, int ibeaconType, String data);
}
