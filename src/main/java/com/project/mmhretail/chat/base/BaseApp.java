/*
 * Application class giving static access to the application context and to one shared
 * HttpProxyCacheServer that caches into the directory from Utils.getVideoCacheDir.
 */
package com.project.mmhretail.chat.base;

import android.content.Context;

import com.synono.base.BleApplication;
import com.synono.videocache.HttpProxyCacheServer;
import com.synono.videocache.Utils;

public class BaseApp extends BleApplication {

    private static HttpProxyCacheServer proxy;

    public static Context getContext() {
        return BleApplication.getInstance().getApplicationContext();
    }

    public static HttpProxyCacheServer getProxy() {
        // Built on the first call and reused for every later call.
        return proxy == null ? (proxy = newProxy()) : proxy;
    }

    private static HttpProxyCacheServer newProxy() {
        return new HttpProxyCacheServer.Builder(BleApplication.getInstance().getApplicationContext())
                .cacheDirectory(Utils.getVideoCacheDir(BleApplication.getInstance().getApplicationContext())).build();
    }
}
