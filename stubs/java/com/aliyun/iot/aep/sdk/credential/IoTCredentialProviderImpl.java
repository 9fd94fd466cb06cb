package com.aliyun.iot.aep.sdk.credential;

import com.aliyun.iot.aep.sdk.apiclient.hook.IoTAuthProvider;
import com.aliyun.iot.aep.sdk.credential.IotCredentialManager.IoTCredentialManageImpl;

/** Stand-in for the Aliyun IoT credential SDK (a cloud service SDK): signs with the credentials. */
public class IoTCredentialProviderImpl implements IoTAuthProvider {

    private final IoTCredentialManageImpl manager;

    public IoTCredentialProviderImpl(IoTCredentialManageImpl manager) {
        this.manager = manager;
    }
}
