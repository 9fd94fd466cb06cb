/*
 * Base for models that POST a request body asynchronously through OkHttpUtils and then deliver the
 * outcome on the thread that owns this model's Handler. On success, the body is read on the
 * network thread, parsed on the handler thread by the subclass's analyzeJson, and passed to
 * postSuccessOnMainThread. On failure, postFailedOnMainThread is called instead. Both hooks
 * receive the url, so one model can serve several endpoints. The no-argument Handler binds to the
 * Looper of the constructing thread, so the model must be created on a thread with a Looper,
 * normally the main one.
 */
package com.tordazo.chat.base;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.tordazo.base.BaseApp;
import com.tordazo.utils.OkHttpUtils;
import com.tordazo.utils.UrlEncryptUtils;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.RequestBody;
import okhttp3.Response;

public abstract class PostBaseModel<T> {

    // 异步 OkHttp 请求的结果通过 handler 切回主线程
    protected Handler handler = new Handler();
    /**
     * Presenter link for subclasses, set through setBridge and null until then.
     */
    protected ModelPresenterBridge bridge;
    private boolean succeed;
    private boolean failusre;

    /**
     * Fire-and-forget: returns at once, and exactly one of the two abstract hooks later runs
     * through the handler for each completed or failed call.
     */
    public void getJsonData(final String url, RequestBody postFormBody) {
        OkHttpUtils.postJsonAsync(url, postFormBody, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        postFailedOnMainThread(url);//数据加载网络失败啦，显示错误的view
                        handler.removeCallbacks(this);
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // OkHttp calls onResponse for any HTTP status, so analyzeJson also receives
                // error-page bodies. string() reads the whole body once on the network thread, and
                // an IOException here propagates back to OkHttp.
                final String json = response.body().string();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Parsing runs on the handler thread, so a slow analyzeJson delays that
                        // thread's other work.
                        List<T> list = analyzeJson(json, url);//解析json
                        postSuccessOnMainThread(list, url);//数据加载完毕，显示正确的view
                        handler.removeCallbacks(this);
                    }
                });
            }
        });
    }

    /**
     * Same flow as the two-argument form, but a failure is also logged and shown as a long Toast
     * built with BaseApp's instance before postFailedOnMainThread runs.
     */
    public void getJsonData(final String url, RequestBody postFormBody, final Context context) {
        OkHttpUtils.postJsonAsync(url, postFormBody, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("MLOG", e.toString());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        //数据加载网络失败啦，显示错误的view
                        Toast.makeText(BaseApp.getInstance(), "服务器异常", Toast.LENGTH_LONG).show();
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
                        List<T> list = analyzeJson(json, url);//解析json
                        postSuccessOnMainThread(list, url);//数据加载完毕，显示正确的view
                    }
                });
            }
        });
    }


    public void setBridge(ModelPresenterBridge bridge) {
        this.bridge = bridge;
    }

    /**
     * Signs the given url and timestamp string with the shared BaseApi.token; the caller must send
     * the same timestamp it signed.
     */
    public String postSignToken(String url, String timeStamp) {
        return (UrlEncryptUtils.getSignature(BaseApi.token, url, timeStamp));

    }


    /**
     * Runs on the handler thread after a network failure; no parsed data is available.
     */
    public abstract void postFailedOnMainThread(String url);

    /**
     * Runs on the handler thread with whatever list analyzeJson returned, including null if it
     * returns null.
     */
    public abstract void postSuccessOnMainThread(List<T> result, String url);

    /**
     * Runs on the handler thread; the url lets one subclass choose how to parse each endpoint's
     * body.
     */
    public abstract List<T> analyzeJson(String str, String url);

}
