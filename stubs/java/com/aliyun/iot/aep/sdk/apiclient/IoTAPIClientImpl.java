package com.aliyun.iot.aep.sdk.apiclient;

import android.content.Context;

import com.aliyun.iot.aep.sdk.apiclient.emuns.Env;
import com.aliyun.iot.aep.sdk.apiclient.hook.IoTAuthProvider;

/**
 * Stand-in for the Aliyun IoT API client (a cloud service SDK no registry serves): takes its
 * settings and the auth providers registered by scheme, and keeps neither. No request goes out
 * through it here.
 */
public class IoTAPIClientImpl {

    public static class InitializeConfig {
        public String host;
        public Env apiEnv;
        public long connectTimeout;
        public long readTimeout;
        public long writeTimeout;
    }

    private static final IoTAPIClientImpl INSTANCE = new IoTAPIClientImpl();

    public static IoTAPIClientImpl getInstance() {
        return INSTANCE;
    }

    public void init(Context context, InitializeConfig config) {
    }

    public void registerIoTAuthProvider(String scheme, IoTAuthProvider provider) {
    }
}
