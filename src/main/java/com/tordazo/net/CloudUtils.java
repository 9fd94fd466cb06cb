/*
 * Sends account registration and sleep-log upload or download requests as JSON POSTs to one fixed
 * server. Each public method builds a JsonObject and starts an AsyncTask. The task calls POST on a
 * background thread and gets the result in onPostExecute on the main thread. Upload and download
 * results are only logged. The registration result is parsed, posted to EventBus as an
 * IStateCodeInfo and broadcast as an Intent through the Context held by the shared instance.
 */
package com.tordazo.net;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.tordazo.bean.IStateCodeInfo;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.greenrobot.eventbus.EventBus;

public class CloudUtils {
    private static CloudUtils cloudUtils = null;

    Gson converter = new Gson();

    /**
     * Base prefix that each endpoint name is appended to; for example, registerAccount posts to
     * this prefix plus "account_register".
     */
    private static final String serverAddress="https://203.0.113.10:8088/api/";


    public static CloudUtils getCloud(Context context)
    {
        // Only the first call creates the instance, so the Context passed then is kept, and the
        // context argument of later calls is ignored.
        if(cloudUtils==null)
            cloudUtils = new CloudUtils(context);
        return cloudUtils;
    }

    private Context context;
    /**
     * Action of the broadcast that RegisterAccount sends with the registration outcome; receivers
     * must filter on this exact string.
     */
    String ACCOUNT_REGISTER_ACTION = "com.solnolix.test_app.account_register";
    public CloudUtils( Context context)
    {
        this.context = context;
    }

    /**
     * Returns at once. The outcome arrives later through EventBus and the ACCOUNT_REGISTER_ACTION
     * broadcast. The country sent is always "CN", whatever the caller passes.
     */
    public void registerAccount(String account, String birthDate, String gender)
    {
        String url = serverAddress + "account_register";
        JsonObject obj=new JsonObject();
        obj.addProperty("account",account);
        obj.addProperty("birth_date",birthDate);
        obj.addProperty("gender",gender);
        obj.addProperty("country","CN");
        Log.e("MLOG",obj.toString());
        new RegisterAccount().execute(url, obj.toString());
    }


    // 使用HttpURLConnection发送JSON格式的POST请求
    public String POST(String url, String data) {

        // Performs blocking network I/O, so it must run off the main thread, as the AsyncTasks
        // here do. An exception, a non-200 status or an empty body each give the same statusCode
        // -9 JSON string, so callers get that text instead of an exception.
        HttpURLConnection conn = null;

        OutputStream out = null;
        String rsp = null;
        try {
            try {
                java.net.URL url2 = new URL(url);

                conn = (HttpURLConnection) url2.openConnection();
                // Applies a five-second limit to both connecting and reading; a timeout throws and
                // is turned into the -9 response by the outer catch.
                conn.setConnectTimeout(5 * 1000);
                conn.setReadTimeout(5 * 1000);
                conn.setDoOutput(true);
                conn.setDoInput(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type",
                        "application/json; charset=UTF-8");
                conn.setUseCaches(false);

                out = conn.getOutputStream();

                // Uses the platform default charset, which on Android is UTF-8, matching the
                // declared Content-Type.
                byte[] entityData = data.getBytes();

                out.write(entityData);
                out.flush();

                // Waits for the server's reply. Only exactly 200 counts as success, so a 201 or
                // 204 also becomes the -9 fallback.
                int response = conn.getResponseCode();
                if (response == HttpURLConnection.HTTP_OK) {
                    InputStream is = conn.getInputStream();
                    rsp = readStream(is);
                    is.close();
                    if (rsp.length() == 0) {
                        rsp = "{\"statusCode\":-9, \"message\":\"network error\"}";
                    }
                } else {
                    rsp = "{\"statusCode\":-9, \"message\":\"network error\"}";
                }
            } finally {
                if (conn != null) {
                    conn.disconnect();
                    conn = null;
                }
            }
        } catch (Exception e) {
            rsp = "{\"statusCode\":-9, \"message\":\"network error\"}";
            e.printStackTrace();
        }
        return rsp;
    }

    // 读取InputStream的值
    private String readStream(InputStream is) {
        // Joins lines without separators, so a multi-line JSON body becomes one line that still
        // parses. After an IOException it returns whatever was read before the failure.
        StringBuffer buffer = new StringBuffer();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(is));
            String line = null;
            while ((line = reader.readLine()) != null) {
                buffer.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return buffer.toString();
    }

    /**
     * Asks for the sleep log of one account and date. The response is only logged and is not
     * passed back to the caller.
     */
    public void downloadSleepLogData(String account, int year, int month, int day

    )
    {
        String url = serverAddress + "data_download";
        JsonObject obj=new JsonObject();
        obj.addProperty("account", account);
        obj.addProperty("year", year);
        obj.addProperty("month",month);
        obj.addProperty("day",day);

        new DownloadSleepLogData().execute(url, obj.toString());
    }

    /**
     * Sends one block of sleep data keyed by account, date, hour and start minute, plus a version
     * number. The server reply is only logged.
     */
    public void uploadSleepLogData(String account, int year, int month, int day, int hour, int startMinute, int version, String data
    )
    {
        String url = serverAddress + "data_upload";
        JsonObject obj=new JsonObject();
        obj.addProperty("account", account);
        obj.addProperty("year", year);
        obj.addProperty("month",month);
        obj.addProperty("day",day);
        obj.addProperty("hour",hour);
        obj.addProperty("startMinute",startMinute);
        obj.addProperty("version",version);
        obj.addProperty("data",data);
        Log.e("MLOG","uploadSleepLogData"+obj.toString());
        new UploadSleepLogData().execute(url, obj.toString());
    }

    /**
     * Expects postData[0] as the full URL and postData[1] as the JSON body, the order used by the
     * execute calls above.
     */
    class UploadSleepLogData extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... postData) {
            String urlstring = postData[0];
            String json = postData[1];
            String ret = POST(urlstring, json);
            return ret;
        }

        @Override
        protected void onPostExecute(String res) {
            Log.e("MLOG",res);
        }
    }

    class DownloadSleepLogData extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... postData) {
            String urlstring = postData[0];
            String json = postData[1];
            String ret = POST(urlstring, json);
            return ret;
        }

        @Override
        protected void onPostExecute(String ret) {
            Log.e("MLOG",ret);
        }
    }

    /**
     * Its onPostExecute runs on the main thread, where it parses the reply and notifies listeners.
     */
    class RegisterAccount extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... postData) {
            String urlstring = postData[0];
            String json = postData[1];
            return POST(urlstring, json);
        }

        @Override
        protected void onPostExecute(String ret) {
            Log.e("MLOG",ret);
            JsonParser parser = new JsonParser();
            try {
                JsonObject retJson = parser.parse(ret).getAsJsonObject();
                // Accepts either "status_code" or "statusCode". For example, POST's fallback
                // {"statusCode":-9,...} has no status_code, so "-9" is read and parsed to -9. If
                // neither key exists, the null result throws and the catch below handles it.
                int status_code = Integer.parseInt((retJson.has("status_code") ? retJson.get("status_code") : retJson.get("statusCode")).getAsString());
                // Posts the status to EventBus before the Intent is built, so EventBus subscribers
                // hear of it even if the later steps fail.
                EventBus.getDefault().post(new IStateCodeInfo(status_code + ""));
                String error_message = "";
                // error_message is optional in the reply; when it is absent the broadcast carries
                // an empty string.
                if(retJson.get("error_message")!=null) {
                    error_message = retJson.get("error_message").getAsString();
                }
                Intent intent = new Intent(ACCOUNT_REGISTER_ACTION);
                intent.putExtra("status_code",status_code);
                if(error_message!=null)
                    intent.putExtra("error_message",error_message);

                context.sendBroadcast(intent);
            }catch(Exception e)
            {
                // Any reply that cannot be parsed into a numeric status, such as a non-JSON body,
                // reports "-1" through EventBus, and no broadcast is sent.
                e.printStackTrace();
                EventBus.getDefault().post(new IStateCodeInfo("-1"));
            }
        }
    }

}
