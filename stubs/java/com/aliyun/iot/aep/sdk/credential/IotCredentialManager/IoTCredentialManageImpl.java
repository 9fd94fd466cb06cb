package com.aliyun.iot.aep.sdk.credential.IotCredentialManager;

import android.app.Application;

/**
 * Stand-in for the Aliyun IoT credential SDK (a cloud service SDK no registry serves): the app's
 * credentials, for the app key given to init.
 */
public class IoTCredentialManageImpl {

    private static String appKey;
    private static IoTCredentialManageImpl instance;

    public static void init(String key) {
        appKey = key;
    }

    public static synchronized IoTCredentialManageImpl getInstance(Application application) {
        if (instance == null) {
            instance = new IoTCredentialManageImpl();
        }
        return instance;
    }
}
