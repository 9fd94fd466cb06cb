package com.alibaba.sdk.android.openaccount.callback;

/** Stand-in for Alibaba's OpenAccount SDK (a cloud account service): a login's outcome. */
public interface LoginCallback {
    void onSuccess(String session);

    void onFailure(int code, String message);
}
