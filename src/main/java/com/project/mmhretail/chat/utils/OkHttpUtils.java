package com.project.mmhretail.chat.utils;

import android.content.Context;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Asynchronous GET and POST over one shared OkHttpClient. The callback runs on OkHttp's thread;
 * the models post their results to the main thread themselves.
 */
public class OkHttpUtils {
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * context is the caller's; the request does not need it.
     */
    public static void getDataAsync(String url, Context context, Callback callback) {
        Request request = new Request.Builder().url(url).get().build();
        client.newCall(request).enqueue(callback);
    }

    public static void postJsonAsync(String url, RequestBody body, Callback callback) {
        Request request = new Request.Builder().url(url).post(body).build();
        client.newCall(request).enqueue(callback);
    }
}
