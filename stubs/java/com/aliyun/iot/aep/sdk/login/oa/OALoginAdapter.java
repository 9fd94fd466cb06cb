package com.aliyun.iot.aep.sdk.login.oa;

import android.content.Context;

import com.alibaba.sdk.android.openaccount.callback.LoginCallback;
import com.aliyun.iot.aep.sdk.login.ILoginAdapter;
import com.aliyun.iot.aep.sdk.login.ILoginCallback;

/**
 * Stand-in for the Aliyun IoT login SDK (a cloud service SDK no registry serves): the login
 * adapter for Alibaba's OpenAccount. Apps override login; OALoginCallback passes an OpenAccount
 * outcome on to the IoT login's callback.
 */
public class OALoginAdapter implements ILoginAdapter {

    public static class OALoginCallback implements LoginCallback {
        private final ILoginCallback callback;

        public OALoginCallback(ILoginCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess(String session) {
            callback.onLoginSuccess();
        }

        @Override
        public void onFailure(int code, String message) {
            callback.onLoginFailed(code, message);
        }
    }

    protected final Context context;
    private String env;

    public OALoginAdapter(Context context) {
        this.context = context;
    }

    public void init(String env, String defaultOAuthAppId) {
        this.env = env;
    }

    @Override
    public void login(ILoginCallback callback) {
        callback.onLoginFailed(-1, "no account system");
    }
}
