package com.aliyun.iot.aep.sdk.apiclient;

import android.content.Context;

import com.aliyun.iot.aep.sdk.apiclient.emuns.Env;
import com.aliyun.iot.aep.sdk.apiclient.hook.IoTAuthProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Aliyun IoT API client (a cloud service SDK no registry serves): keeps its
 * settings and the auth providers registered by scheme. No request goes out through it here.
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

    private InitializeConfig config;
    private final Map<String, IoTAuthProvider> providers = new HashMap<>();

    public static IoTAPIClientImpl getInstance() {
        return INSTANCE;
    }

    public void init(Context context, InitializeConfig config) {
        this.config = config;
    }

    public void registerIoTAuthProvider(String scheme, IoTAuthProvider provider) {
        providers.put(scheme, provider);
    }
}
