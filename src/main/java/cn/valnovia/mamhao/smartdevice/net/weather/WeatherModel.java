/*
 * Fetches weather data asynchronously over HTTP with OkHttp and parses it into beans with
 * JsonUtils. Each request sends a Referer header built from the given code. The body is cut down
 * to the JSON that follows an assignment prefix. Results reach callers only through the default
 * EventBus, and only when a bean was parsed. The liveBean and dayBean fields change only through
 * their setters; the fetch methods never fill them.
 */
package cn.valnovia.mamhao.smartdevice.net.weather;

import android.util.Log;

import cn.valnovia.mamhao.smartdevice.bean.WeatherDayBean;
import cn.valnovia.mamhao.smartdevice.bean.WeatherLiveBean;

import com.google.gson.reflect.TypeToken;
import com.project.mmhretail.chat.utils.JsonUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class WeatherModel {



    /**
     * Holders set and read only through the accessors below; the network callbacks post their
     * beans on EventBus instead of storing them here.
     */
    WeatherLiveBean liveBean;
    WeatherDayBean dayBean;

    public WeatherModel(){
    }

    public WeatherDayBean getDayBean() {
        return dayBean;
    }

    public void setDayBean(WeatherDayBean dayBean) {
        this.dayBean = dayBean;
    }

    public WeatherLiveBean getLiveBean() {
        return liveBean;
    }

    public void setLiveBean(WeatherLiveBean liveBean) {
        this.liveBean = liveBean;
    }

    /**
     * Builds a new OkHttpClient per call and enqueues the GET, so the method returns at once and
     * the response is handled on an OkHttp worker thread. A failed request is only logged, so
     * subscribers receive nothing for it.
     */
    public void postLoadLiveJson(String url,String code) {
        OkHttpClient client = new OkHttpClient();
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.addHeader("Referer", "http://www.weather.com.cn/weather1d/"+code+".shtml");
        Request request = requestBuilder.get().url(url).build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("MainActivity","onFailure: ");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.e("MainActivity","onResponse: ");
                String str = response.body().string();
                Log.e("MLOG",str);
                // The body is expected to look like an assignment: for text such as var x={...},
                // splitting on "=" gives results[1] = {...}, which is parsed. A body without "="
                // is dropped silently.
                if (str.contains("=")){
                    String[] results = str.split("=");
                    WeatherLiveBean bean = analyzeLiveJson(results[1]);
                    if(bean!=null){
                        EventBus.getDefault().post(bean);
                    }
                }
            }
        });
    }

    /**
     * Any parse failure is caught and logged, and the method returns null, which the response
     * handlers check before posting.
     */
    public WeatherLiveBean analyzeLiveJson(String str){
        WeatherLiveBean result = null;
        try {
            result = (WeatherLiveBean) JsonUtils.getJsonUtils().toObject(new TypeToken<WeatherLiveBean>() {}.getType(), str);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("MLOG", e.getMessage());
        }
        return result;
    }

    /**
     * Same contract as analyzeLiveJson: null on any parse exception, otherwise the parsed day
     * bean.
     */
    public WeatherDayBean analyzeDayJson(String str){
        WeatherDayBean result = null;
        try {
            result = (WeatherDayBean) JsonUtils.getJsonUtils().toObject(new TypeToken<WeatherDayBean>() {}.getType(), str);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("MLOG", e.getMessage());
        }
        return result;
    }

    /**
     * Differs from postLoadLiveJson only in how the body is trimmed and in which bean it parses
     * and posts.
     */
    public void postLoadWeatherJson(String url,String code) {
        OkHttpClient client = new OkHttpClient();
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.addHeader("Referer", "http://www.weather.com.cn/weather1d/"+code+".shtml");
        Request request = requestBuilder.get().url(url).build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("MainActivity","onFailure: ");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.e("MainActivity","onResponse: ");
                String str = response.body().string();
                Log.e("MLOG",str);
                // Only the first ";" separated statement is used: for var a={...};var b=...,
                // results[0] is var a={...}, and the text after its "=" is parsed. Bodies lacking
                // ";" or "=" post nothing.
                if (str.contains(";")){
                    String[] results = str.split(";");
                    if(results[0].contains("=")){
                        String[] results2 = results[0].split("=");
                        WeatherDayBean bean = analyzeDayJson(results2[1]);
                        if(bean!=null){
                            EventBus.getDefault().post(bean);
                        }
                    }
                }
            }
        });
    }

}
