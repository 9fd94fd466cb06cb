package com.alibaba.sdk.android.openaccount;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.openaccount.callback.LoginCallback;

/**
 * Stand-in for Alibaba's OpenAccount SDK (a cloud account service no registry serves): logs in
 * with the auth code the app's own account gives. The cloud is not rebuilt: any non-empty code
 * opens a session named after it; an empty one fails with code 10002. The outcome arrives on the
 * main thread.
 */
public class OpenAccountService {

    private final Handler main = new Handler(Looper.getMainLooper());

    public void authCodeLogin(Context context, final String authCode, final LoginCallback callback) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (authCode == null || authCode.isEmpty()) {
                    callback.onFailure(10002, "auth code is empty");
                } else {
                    callback.onSuccess("session-" + authCode);
                }
            }
        });
    }
}
