/*
 * Abstract base for models that post a request body and return parsed results on the thread that
 * owns the handler. getJsonData sends the body through OkHttpUtils.postJsonAsync. On success the
 * response text is read on the network thread, then analyzeJson and postSuccessOnMainThread run in
 * that order on the handler's thread. On failure, postFailedOnMainThread runs there instead.
 * Subclasses supply the three abstract methods and can forward results through the bridge set by
 * setBridge. The url is passed to every callback, so one model can serve several endpoints.
 */
package obnolia.cczk.com.chat.base;

import obnolia.cczk.com.base.BaseApp;
import obnolia.cczk.com.utils.OkHttpUtils;
import obnolia.cczk.com.utils.UrlEncryptUtils;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.RequestBody;
import okhttp3.Response;

public abstract class PostBaseModel<T> {
    private boolean succeed;
    protected ModelPresenterBridge bridge;
    /**
     * new Handler() binds to the looper of the thread that builds the model and throws on a thread
     * without one, so build models on the main thread if callbacks should run there.
     */
    protected Handler handler = new Handler();
    /**
     * Receives the list that analyzeJson returned for the same url, on the handler's thread.
     */
    public abstract void postSuccessOnMainThread(List<T> list,String url);
    public abstract void postFailedOnMainThread(String url);
    /**
     * Called on the handler's thread with the raw response text; whatever it returns, null
     * included, goes straight to postSuccessOnMainThread.
     */
    public abstract List<T> analyzeJson(String jsonStr,String url);
    private boolean failusre;


    public void getJsonData(final String url, RequestBody body) {
        OkHttpUtils.postJsonAsync(url, body, new Callback() {
            @Override
            public void onFailure(Call call, final IOException exp) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        postFailedOnMainThread(url);
                        // The runnable is already executing, so this only drops any other queued
                        // posting of the same object.
                        handler.removeCallbacks(this);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response resp) throws IOException {
                // A non-2xx response is closed and sent to onFailure with an "HTTP <code>"
                // message, so subclasses get the failure callback instead of parsing its body.
                if (!resp.isSuccessful()) {
                    resp.close();
                    onFailure(call, new IOException("HTTP " + resp.code()));
                    return;
                }
                // The body is read here, on OkHttp's background thread, because string() blocks on
                // I/O and the body can be read only once; only the finished text is passed to the
                // handler.
                final String json = resp.body().string();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        List<T> list=analyzeJson(json,url);
                        postSuccessOnMainThread(list,url);
                        handler.removeCallbacks(this);
                    }
                });
            }
        });
    }


    /**
     * Same flow as the two-argument version, except that a failure also logs the exception and
     * shows a long toast through BaseApp before postFailedOnMainThread.
     */
    public void getJsonData(final String url, RequestBody body, final Context context) {
        OkHttpUtils.postJsonAsync(url, body, new Callback() {
            @Override
            public void onFailure(Call call, IOException exp) {
                Log.e("MLOG",exp.toString());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(BaseApp.getInstance(),"服务器异常",Toast.LENGTH_LONG).show();
                        postFailedOnMainThread(url);
                        handler.removeCallbacks(this);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response resp) throws IOException {
                final String json = resp.body().string();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        handler.removeCallbacks(this);
                        List<T> list=analyzeJson(json,url);
                        postSuccessOnMainThread(list,url);
                    }
                });
            }
        });
    }

    public void setBridge(ModelPresenterBridge bridge){
        this.bridge=bridge;
    };

    /**
     * Passes BaseApi.token, the caller's salt and the parameter string to
     * UrlEncryptUtils.getSignature and returns its result unchanged.
     */
    public String postSignToken(String salt,String params){
        String signature = UrlEncryptUtils.getSignature(BaseApi.token,salt,params);
        return signature;
    }






}
