/*
 * Base for models that POST a request body through OkHttpUtils.postJsonAsync and get results back
 * on the thread that created handler. Replies are read on the callback thread. analyzeJson then
 * turns the json into a list, and postSuccessOnMainThread receives it with the request url. A
 * failed call reaches postFailedOnMainThread. The url passed in is handed to every callback, which
 * lets one model tell its concurrent requests apart, for instance with typeOf.
 */
package com.project.mmhretail.chat.base;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.project.mmhretail.chat.utils.OkHttpUtils;
import com.project.mmhretail.chat.utils.UrlEncryptUtils;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.RequestBody;
import okhttp3.Response;

public abstract class PostBaseModel<T> {
    protected ModelPresenterBridge bridge;
    /**
     * Bound to the Looper of the constructing thread, so instances must be built on the main
     * thread.
     */
    protected Handler handler = new Handler();

    private boolean failusre;
    private boolean succeed;

    /**
     * Quiet variant: a failed call neither logs nor shows a toast.
     */
    public void getJsonData(final String url, RequestBody params) {
        OkHttpUtils.postJsonAsync(url, params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        postFailedOnMainThread(url);
                        handler.removeCallbacks(this);

                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The body is read here because string() blocks and may be read only once.
                final String json = response.body().string();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        List<T> list = analyzeJson(json, url);
                        postSuccessOnMainThread(list, url);
                        handler.removeCallbacks(this);
                    }
                });

            }
        });
    }

    /**
     * Variant that also logs a failure and shows a long toast. On success it removes its runnable
     * before parsing instead of after.
     */
    public void getJsonData(final String url, RequestBody params, final Context context) {
        OkHttpUtils.postJsonAsync(url, params, new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                Log.e("MLOG", e.toString());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(BaseApp.getContext(), "服务器异常", Toast.LENGTH_LONG).show();
                        postFailedOnMainThread(url);
                        handler.removeCallbacks(this);
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                final String json = response.body().string();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        handler.removeCallbacks(this);
                        List<T> list = analyzeJson(json, url);
                        postSuccessOnMainThread(list, url);
                    }
                });
            }
        });
    }

    public void setBridge(ModelPresenterBridge bridge) {
        this.bridge = bridge;
    }

    /**
     * The type a subclass appended to the request's url as its fragment ("...#3"). A fragment is
     * not sent, and the url comes back to every callback, so each reply finds its own request's
     * type.
     */
    protected static String typeOf(String url) {
        // Example: for "list#3" the last '#' is at index 4, so the substring from 5 is "3". With
        // no '#', lastIndexOf gives -1, the start becomes 0 and the whole url is returned.
        return url.substring(url.lastIndexOf('#') + 1);
    }

    public String postSignToken(String timestamp, String nonce) {
        return UrlEncryptUtils.getSignature(BaseApi.token, timestamp, nonce);
    }

    public abstract List<T> analyzeJson(String json, String url);

    public abstract void postSuccessOnMainThread(List<T> data, String url);

    public abstract void postFailedOnMainThread(String url);

}
