/*
 * Uploads one file as a multipart form POST with a signature, timestamp and random nonce, and
 * returns the URL from the reply. The call blocks on execute(), so on Android it must run off the
 * main thread. The result is null on a non-200 status, a msg other than "success", a missing data
 * object or any exception.
 */
package cn.valnovia.mamhao.smartdevice.utils;

import com.project.mmhretail.chat.utils.UrlEncryptUtils;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class FileUploadUtils {

    /**
     * Passed as the key to UrlEncryptUtils.getSignature with each request's timestamp and nonce.
     */
    private static final String token = "YOUR_SIGNATURE_TOKEN";

    public static String uploadFile(String url,String filPath) {
        String object = null;
        MultipartBody.Builder mBuilder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);

        // The same nonce and timestamp strings go into the signature and into their own form
        // fields, so the receiver can recompute the signature from what it was sent.
        String nonce=""+ Math.random();
        String currentMillis=""+System.currentTimeMillis();
        RequestBody fileBody = RequestBody.create(MediaType.parse("image/*"),new File(filPath));
        mBuilder
                .addFormDataPart("filePath", filPath , fileBody)
                .addFormDataPart("signature", postSignToken(currentMillis,nonce))
                .addFormDataPart("timestamp", currentMillis)
                .addFormDataPart("nonce",nonce);

        Request request = new Request.Builder().url(url).post(mBuilder.build()).build();
        try {
            OkHttpClient client = new OkHttpClient();
            Response response = client.newCall(request).execute();

            // The URL is read from data.url only when msg equals "success". A missing url key
            // gives the empty string from optString rather than null.
            if (200==response.code()) {
                String responseStr=response.body().string();
                JSONObject jsonObject=new JSONObject(responseStr);
                String status=jsonObject.optString("msg");
                if ("success".equals(status)) {
                    JSONObject dataObj=jsonObject.optJSONObject("data");
                    if (dataObj != null) {
                        object=dataObj.optString("url");
                    }

                }



            }
            response.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return object;
    }

    /**
     * Signs using the shared token plus the per-request timestamp and nonce.
     */
    private static String postSignToken(String currentMillis,String nonce) {
        String signature = UrlEncryptUtils.getSignature(token, currentMillis, nonce);
        return signature;
    }
}
