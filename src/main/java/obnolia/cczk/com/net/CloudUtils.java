/*
 * Sends JSON POST requests to one fixed server base for account registration and for sleep-log
 * download and upload. Each public request method builds a JsonObject and starts an AsyncTask: its
 * doInBackground calls POST off the main thread, and its onPostExecute handles the reply on the
 * main thread. POST returns a JSON string on every path, so failures come back as a fixed body
 * with statusCode -9. Only the registration reply is acted on, by posting the status to EventBus
 * and sending a broadcast; the other replies are only logged.
 */
package obnolia.cczk.com.net;

import obnolia.cczk.com.bean.IStateCodeInfo;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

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

    /**
     * Shared instance, created on the first getCloud call.
     */
    private static CloudUtils cloudUtils;
    private static final String serverAddress = "https://203.0.113.10:8088/api/";
    private Context context;
    Gson converter = new Gson();
    /**
     * Action of the broadcast sent after a registration reply; receivers must filter on this exact
     * string.
     */
    String ACCOUNT_REGISTER_ACTION = "com.solnolix.test_app.account_register";

    public CloudUtils(Context context) {
        this.context = context;
    }

    /**
     * Keeps the context of the first caller only; contexts passed on later calls are ignored once
     * the instance exists.
     */
    public static CloudUtils getCloud(Context context){
        if(cloudUtils == null){
            cloudUtils = new CloudUtils(context);
        }
        return cloudUtils;
    }

    /**
     * Returns at once; the result arrives later through EventBus and the account-register
     * broadcast. The country field is always sent as a fixed value.
     */
    public void registerAccount(String account, String birthday, String sex) {
        String url = serverAddress + "account_register";

        JsonObject json = new JsonObject();
        json.addProperty("account", account);
        json.addProperty("birth_date", birthday);
        json.addProperty("gender", sex);
        json.addProperty("country", "CN");

        Log.e("MLOG", json.toString());

        new RegisterAccount().execute(url, json.toString());
    }

    /**
     * Blocking call, so it has to run off the main thread, as the AsyncTasks here do. It returns
     * the body only for HTTP 200 with a non-empty body. Any other status code, an empty body or
     * any exception yields the fixed statusCode -9 JSON. The finally block disconnects on every
     * path, including the early returns.
     */
    public String POST(String url, String jsonString) {

        HttpURLConnection con = null;
        String response = "";

        try {
            con = (HttpURLConnection) (new URL(url).openConnection());
            // Connect and read each time out after 5000 ms, and a timeout lands in the catch
            // block.
            con.setConnectTimeout(5 * 1000);    // 5s
            con.setReadTimeout(5 * 1000);
            con.setDoOutput(true);
            con.setDoInput(true);
            con.setRequestMethod("POST");
            con.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            con.setUseCaches(false);

            OutputStream os = con.getOutputStream();
            os.write(jsonString.getBytes());
            os.flush();

            int resCode = con.getResponseCode();

            if (resCode == HttpURLConnection.HTTP_OK) {

                InputStream is = con.getInputStream();
                response = readStream(is);
                is.close();

                if (response.length() == 0)
                    return "{\"statusCode\":-9, \"message\":\"network error\"}";
            } else
                return "{\"statusCode\":-9, \"message\":\"network error\"}";

        } catch (Exception e) {
            e.printStackTrace();
            return "{\"statusCode\":-9, \"message\":\"network error\"}";
        } finally {
            if (con != null)
                con.disconnect();
        }
        return response;
    }

    /**
     * Joins the lines with no separators, so a body of "{" and "}" on two lines becomes "{}". On
     * an IOException it returns whatever was read so far, possibly empty, which POST then turns
     * into the error body.
     */
    private String readStream(InputStream is) {
        StringBuffer b = new StringBuffer();
        BufferedReader reader = null;

        try {
            reader = new BufferedReader(new InputStreamReader(is));
            String line = null;

            while ((line = reader.readLine()) != null) {
                b.append(line);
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

        return b.toString();
    }

    public void downloadSleepLogData(String account, int year, int month, int day) {
        String url = serverAddress + "data_download";

        JsonObject json = new JsonObject();
        json.addProperty("account", account);
        json.addProperty("year", year);
        json.addProperty("month", month);
        json.addProperty("day", day);

        // The reply is only logged by DownloadSleepLogData.onPostExecute.
        new DownloadSleepLogData().execute(url, json.toString());
    }

    public void uploadSleepLogData(String account, int year, int month, int day, int hour, int min, int version, String jsonString) {
        String url = serverAddress + "data_upload";

        JsonObject json = new JsonObject();
        json.addProperty("account", account);
        json.addProperty("year", year);
        json.addProperty("month", month);
        json.addProperty("day", day);
        json.addProperty("hour", hour);
        // The min argument is sent under the key startMinute.
        json.addProperty("startMinute", min);
        json.addProperty("version", version);
        // jsonString is added as a string property, so it goes out escaped inside quotes, not as a
        // nested object: {"a":1} becomes "data":"{\"a\":1}".
        json.addProperty("data", jsonString);

        Log.e("MLOG", "uploadSleepLogData" + json.toString());

        new UploadSleepLogData().execute(url, json.toString());
    }

    /**
     * execute must be given the URL first and the request body second.
     */
    class RegisterAccount extends AsyncTask<String, Void, String>{

        @Override
        protected String doInBackground(String... strings) {
            return POST(strings[0], strings[1]);
        }

        @Override
        protected void onPostExecute(String s) {
            Log.e("MLOG", s);
            try {
                JsonObject item = new JsonParser().parse(s).getAsJsonObject();
                // Accepts either "status_code" or "statusCode", so the local -9 error body is read
                // the same way as a server reply. If neither key is present, get returns null, and
                // the resulting exception leads to the catch block.
                int statusCode = Integer.parseInt((item.has("status_code") ? item.get("status_code") : item.get("statusCode")).getAsString());
                EventBus.getDefault().post(new IStateCodeInfo(statusCode + ""));
                String errmessage = "";
                // error_message is optional and stays an empty string when absent.
                if(item.get("error_message")!=null) errmessage = item.get("error_message").getAsString();

                Intent intent = new Intent(ACCOUNT_REGISTER_ACTION);
                intent.putExtra("status_code", statusCode);
                if(errmessage!=null) intent.putExtra("error_message", errmessage);
                context.sendBroadcast(intent);
            } catch (Exception e){
                // Any parse failure posts "-1" to EventBus and sends no broadcast.
                e.printStackTrace();
                EventBus.getDefault().post(new IStateCodeInfo("-1"));
            }
        }
    }

    class DownloadSleepLogData extends AsyncTask<String, Void, String>{

        @Override
        protected String doInBackground(String... strings) {
            return POST(strings[0], strings[1]);
        }

        @Override
        protected void onPostExecute(String s) {
            Log.e("MLOG", s);
        }
    }

    class UploadSleepLogData extends AsyncTask<String, Void, String>{

        @Override
        protected String doInBackground(String... strings) {
            return POST(strings[0], strings[1]);
        }

        @Override
        protected void onPostExecute(String s) {
            Log.e("MLOG", s);
        }
    }
}
