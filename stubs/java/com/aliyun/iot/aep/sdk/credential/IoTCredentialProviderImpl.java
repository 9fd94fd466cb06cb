package com.aliyun.iot.aep.sdk.credential;

import com.aliyun.iot.aep.sdk.apiclient.hook.IoTAuthProvider;
import com.aliyun.iot.aep.sdk.credential.IotCredentialManager.IoTCredentialManageImpl;

/**
 * Stand-in for the Aliyun IoT credential SDK (a cloud service SDK): the auth provider the app
 * registers with the API client. It signs nothing and keeps nothing: no request goes out through
 * the client here, so it only takes the credential manager it is made with.
 */
public class IoTCredentialProviderImpl implements IoTAuthProvider {

    public IoTCredentialProviderImpl(IoTCredentialManageImpl manager) {
    }
}
