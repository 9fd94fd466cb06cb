package com.aliyun.iot.aep.sdk.login;

import android.content.Context;

/**
 * Stand-in for the Aliyun IoT login SDK (a cloud service SDK no registry serves): logs in through
 * the adapter given to init and remembers whether a login succeeded.
 */
public class LoginBusiness {

    private static ILoginAdapter adapter;
    private static boolean loggedIn;

    public static void init(Context context, ILoginAdapter loginAdapter, String env) {
        adapter = loginAdapter;
        loggedIn = false;
    }

    public static void login(final ILoginCallback callback) {
        adapter.login(new ILoginCallback() {
            @Override
            public void onLoginSuccess() {
                loggedIn = true;
                callback.onLoginSuccess();
            }

            @Override
            public void onLoginFailed(int code, String message) {
                loggedIn = false;
                callback.onLoginFailed(code, message);
            }
        });
    }

    public static boolean isLogin() {
        return loggedIn;
    }
}
