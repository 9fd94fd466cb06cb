/*
 * Base for models that fetch data with an asynchronous GET through OkHttpUtils. Each reply body is
 * read on the callback thread, then posted through handler so that analyzeJson and
 * postSuccessOnMainThread run on the handler's thread. A failed call logs, shows a toast and calls
 * postFailedOnMainThread instead. Subclasses parse the json into a list and report the results.
 */
package com.project.mmhretail.chat.base;

import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.project.mmhretail.chat.utils.OkHttpUtils;
import com.project.mmhretail.chat.utils.UrlEncryptUtils;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public abstract class BaseModel<T> {
    protected ModelPresenterBridge bridge;
    /**
     * new Handler() binds to the Looper of the thread that builds the model. Models must therefore
     * be created on the main thread for results to arrive there.
     */
    protected Handler handler = new Handler();

    public void getJsonData(final String url) {
        OkHttpUtils.getDataAsync(url, BaseApp.getContext(), new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                Log.e("MLOG", String.valueOf(e.getMessage()));
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(BaseApp.getContext(), "服务器异常", Toast.LENGTH_SHORT).show();
                        handler.removeCallbacks(this);
                        postFailedOnMainThread(url);
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // string() reads the whole body and blocks, so it runs here rather than on the
                // handler's thread.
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

    public void postMainThread(List list, String url) {

    }

    public void setBridge(ModelPresenterBridge bridge) {
        this.bridge = bridge;
    }

    public String postSignToken(String timestamp, String nonce) {
        return UrlEncryptUtils.getSignature(BaseApi.token, timestamp, nonce);
    }

    public abstract List<T> analyzeJson(String json, String url);

    public abstract void postSuccessOnMainThread(List<T> data, String url);

    public abstract void postFailedOnMainThread(String url);

}
