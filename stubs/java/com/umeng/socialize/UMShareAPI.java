package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for Umeng social's UMShareAPI (the Umeng share/login SDK is not served by any
 * registry). It plays the WeChat sign-in service: getPlatformInfo answers on the main thread with
 * the user fields the app reads (openid, uid = unionid, name, iconurl) of one WeChat identity
 * kept per installation; deleteOauth forgets the authorisation and answers with no data.
 */
public class UMShareAPI {
    /** Action codes passed to UMAuthListener. */
    public static final int ACTION_DELETE = 1;
    public static final int ACTION_GET_USER_INFO = 2;

    private static UMShareAPI instance;
    private final SharedPreferences store;
    private final Handler main = new Handler(Looper.getMainLooper());
    private UMShareConfig config = new UMShareConfig();

    private UMShareAPI(Context context) {
        store = context.getApplicationContext().getSharedPreferences("umeng_standin", Context.MODE_PRIVATE);
    }

    public static UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI(context);
        }
        return instance;
    }

    public void setShareConfig(UMShareConfig config) {
        this.config = config;
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        final Map<String, String> user = new HashMap<>();
        user.put("openid", identity("openid"));
        user.put("uid", identity("unionid"));
        user.put("name", "微信用户" + identity("openid").substring(0, 4));
        user.put("iconurl", "");
        store.edit().putBoolean("authorised", true).apply();
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                listener.onComplete(platform, ACTION_GET_USER_INFO, user);
            }
        });
    }

    public void deleteOauth(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        store.edit().putBoolean("authorised", false).apply();
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                listener.onComplete(platform, ACTION_DELETE, null);
            }
        });
    }

    /** The installation's WeChat ids, made once and kept. */
    private String identity(String key) {
        String value = store.getString(key, null);
        if (value == null) {
            value = UUID.randomUUID().toString().replace("-", "");
            store.edit().putString(key, value).apply();
        }
        return value;
    }
}
