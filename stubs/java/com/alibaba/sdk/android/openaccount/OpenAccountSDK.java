package com.alibaba.sdk.android.openaccount;

/** Stand-in for Alibaba's OpenAccount SDK (a cloud account service): its one service. */
public class OpenAccountSDK {

    private static final OpenAccountService SERVICE = new OpenAccountService();

    public static <T> T getService(Class<T> type) {
        return type.cast(SERVICE);
    }
}
