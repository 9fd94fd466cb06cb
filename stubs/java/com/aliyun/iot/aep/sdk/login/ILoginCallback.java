package com.aliyun.iot.aep.sdk.login;

/** Stand-in for the Aliyun IoT login SDK (a cloud service SDK): a login's outcome. */
public interface ILoginCallback {
    void onLoginSuccess();

    void onLoginFailed(int code, String message);
}
