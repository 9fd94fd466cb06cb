/*
 * Sends JSON requests to the sleep-mat cloud. Each public method builds a JsonObject and starts an
 * AsyncTask. The task's background step calls POST with the address and the body. POST always
 * returns JSON text; on any failure it gives a fixed text with status_code -9. Only account
 * registration acts on the reply: it posts an IStateCodeInfo on EventBus and then sends a
 * broadcast. Upload and download replies are only logged. getCloud hands out one shared instance,
 * which keeps the Context from the first call.
 */
package cn.valnovia.mamhao.smartdevice.net;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import cn.valnovia.mamhao.smartdevice.bean.IStateCodeInfo;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solnolix.sts300.cloud.Cloud;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.greenrobot.eventbus.EventBus;

public class CloudUtils {

    private Context context;

    /**
     * Created by the first getCloud call and returned unchanged by every later call.
     */
    private static CloudUtils cloudUtils;

    Gson converter = new Gson();

    // The sleep-mat cloud, the same setting the STS300 SDK uses.
    private static final String serverAddress = Cloud.SERVER;

    /**
     * The stored context is used later to send the registration broadcast.
     */
    public CloudUtils(Context context) {
        super();
        this.context = context;
    }

    /**
     * Later calls ignore their context argument, so the broadcast always goes through the context
     * passed on the first call.
     */
    public static CloudUtils getCloud(Context context) {
        if (cloudUtils == null) {
            cloudUtils = new CloudUtils(context);
        }
        return cloudUtils;
    }

    /**
     * Action of the broadcast RegisterAccount sends once a reply has been parsed.
     */
    String ACCOUNT_REGISTER_ACTION = "com.solnolix.test_app.account_register";

    /**
     * The country is fixed to "CN". The path is appended directly to serverAddress with no
     * separator added here.
     */
    public void registerAccount(String account, String birth_date, String gender) {
        JsonObject json = new JsonObject();
        json.addProperty("account", account);
        json.addProperty("birth_date", birth_date);
        json.addProperty("gender", gender);
        json.addProperty("country", "CN");

        Log.e("MLOG", json.toString());

        RegisterAccount ra = new RegisterAccount();
        ra.execute(serverAddress + "account_register", json.toString());
    }


    /**
     * Posts params[0] (the address) with params[1] (the JSON body) off the main thread; the reply
     * is only logged.
     */
    class UploadSleepLogData extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            return POST(params[0], params[1]);
        }

        @Override
        protected void onPostExecute(String result) {
            Log.e("MLOG", result);
        }
    }

    /**
     * Blocks, so call it only from a background thread such as the AsyncTask subclasses here. The
     * result starts as the -9 network-error text. It is replaced only by the body of a 200 reply.
     * A non-200 code keeps the default, and so does an exception such as a 5000 ms timeout. An
     * empty 200 body is also replaced by the -9 text.
     */
    public String POST(String url, String params) {
        HttpURLConnection httpConn = null;
        String resultStr = "{\"status_code\":-9, \"message\":\"network error\"}";
        try {
            URL httpUrl = new URL((String) url);

            httpConn = (HttpURLConnection) httpUrl
                    .openConnection();
            httpConn.setConnectTimeout(5000);
            httpConn.setReadTimeout(5000);
            httpConn.setDoOutput(true);
            httpConn.setDoInput(true);
            httpConn.setRequestMethod("POST");
            httpConn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            httpConn.setUseCaches(false);

            OutputStream out = httpConn.getOutputStream();
            out.write(params.getBytes());
            out.flush();

            int responseCode = httpConn.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                InputStream in = httpConn.getInputStream();
                resultStr = readStream(in);
                in.close();
                // An empty body would fail JSON parsing in RegisterAccount, so it is mapped to the
                // network-error text instead.
                if (resultStr.length() == 0) {
                    resultStr = "{\"status_code\":-9, \"message\":\"network error\"}";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            resultStr = "{\"status_code\":-9, \"message\":\"network error\"}";
        } finally {
            if (httpConn != null) {
                httpConn.disconnect();
            }
        }
        return resultStr;
    }

    /**
     * Joins lines with no separator, so "a\nb" comes back as "ab"; if an IOException occurs
     * partway, whatever was read before it is returned.
     */
    private String readStream(InputStream in) {
        BufferedReader reader = null;
        StringBuffer sb = new StringBuffer();
        try {
            reader = new BufferedReader(new InputStreamReader(in));
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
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
                reader = null;
            }
        }
        return sb.toString();
    }

    /**
     * Same as the upload task: posts off the main thread and only logs the reply, so the
     * downloaded data is not passed on.
     */
    class DownloadSleepLogData extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            return POST(params[0], params[1]);
        }

        @Override
        protected void onPostExecute(String result) {
            Log.e("MLOG", result);
        }
    }

    class RegisterAccount extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            return POST(params[0], params[1]);
        }

        /**
         * Runs on the main thread. The IStateCodeInfo is posted before the broadcast is sent, so
         * EventBus subscribers hear about the result first.
         */
        @Override
        protected void onPostExecute(String result) {
            Log.e("MLOG", result);
            try {
                JsonParser parser = new JsonParser();
                JsonObject json = parser.parse(result).getAsJsonObject();

                // The value is read as text and then parsed to an int. A missing key or a
                // non-numeric value throws and falls through to the catch.
                int status_code = Integer.parseInt(json.get("status_code").getAsString());


                EventBus.getDefault().post(new IStateCodeInfo(status_code + ""));


                // Stays empty when the reply has no error_message key.
                String error_message = "";
                if (json.get("error_message") != null) {
                    error_message = json.get("error_message").getAsString();
                }

                Intent intent = new Intent(ACCOUNT_REGISTER_ACTION);
                intent.putExtra("status_code", status_code);
                if (error_message != null)
                    intent.putExtra("error_message", error_message);
                context.sendBroadcast(intent);
            } catch (Exception ex) {
                ex.printStackTrace();

                // Reached only when the reply cannot be parsed or lacks a usable status_code. A
                // network failure still posts "-9", because POST returns valid JSON holding that
                // code.
                EventBus.getDefault().post(new IStateCodeInfo("-1"));
            }
        }
    }

    /**
     * The reply is logged by DownloadSleepLogData and not returned to the caller.
     */
    public void downloadSleepLogData(String account, int year, int month, int day) {
        JsonObject json = new JsonObject();
        json.addProperty("account", account);
        json.addProperty("year", year);
        json.addProperty("month", month);
        json.addProperty("day", day);

        DownloadSleepLogData de = new DownloadSleepLogData();
        de.execute(serverAddress + "data_download", json.toString());
    }

    /**
     * Every argument becomes one JSON property with the same name; data is sent as text exactly as
     * passed.
     */
    public void uploadSleepLogData(String account, int year, int month, int day,
                                   int hour, int startMinute, int version, String data) {
        JsonObject json = new JsonObject();
        json.addProperty("account", account);
        json.addProperty("year", year);
        json.addProperty("month", month);
        json.addProperty("day", day);
        json.addProperty("hour", hour);
        json.addProperty("startMinute", startMinute);
        json.addProperty("version", version);
        json.addProperty("data", data);

        Log.e("MLOG", "uploadSleepLogData" + json.toString());

        UploadSleepLogData ue = new UploadSleepLogData();
        ue.execute(serverAddress + "data_upload", json.toString());
    }
}
