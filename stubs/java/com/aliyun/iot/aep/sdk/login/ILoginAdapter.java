package com.aliyun.iot.aep.sdk.login;

/** Stand-in for the Aliyun IoT login SDK (a cloud service SDK): the account system logged in with. */
public interface ILoginAdapter {
    void login(ILoginCallback callback);
}
