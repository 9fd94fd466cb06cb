/*
 * Uploads one local file as a signed multipart form and turns the JSON reply into a single
 * PostFileHintBean. postLoadJson builds the form and hands it to the inherited getJsonData.
 * analyzeJson checks the reply's msg and parses its data object. postSuccessOnMainThread copies
 * the parsed list into mList, which getmList exposes. Outcomes go out through the bridge as action
 * 20 for success and 21 for failure.
 */
package com.synono.smartlifeapp.myself.model;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.project.mmhretail.chat.utils.JsonUtils;
import com.project.mmhretail.chat.base.PostBaseModel;
import com.project.mmhretail.chat.nurse.model.PostFileHintBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class PostImgModel extends PostBaseModel {

    /**
     * Holds the last successfully parsed upload result, replaced as a whole on each success and
     * handed out by reference through getmList.
     */
    List<PostFileHintBean> mList;

    public PostImgModel() {
        mList = new ArrayList<>();
    }

    public void postLoadJson(String url, String localPath) {
        Random rand = new Random();
        // Nonce for the signature; nextInt may be negative, so the sent string can look like
        // "-42".
        int r1 = rand.nextInt();
        File file = new File(localPath);

        if (file != null) {
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);//表单类型
            RequestBody imgBody = RequestBody.create(MediaType.parse("*/*"), file);
            long timestamp = System.currentTimeMillis();
            // The file part uses the full local path as its filename. Signature, timestamp and
            // nonce are all built from the same two strings passed to postSignToken.
            builder.addFormDataPart("filePath", localPath, imgBody)
                    .addFormDataPart("signature", postSignToken(timestamp + "", r1 + ""))
                    .addFormDataPart("timestamp", timestamp + "")
                    .addFormDataPart("nonce", r1 + "");
            RequestBody requestBody = builder.build();
            getJsonData(url, requestBody);
        }
    }

    @Override
    public List analyzeJson(String json, String requestUrl) {
        Log.e("MLOG", requestUrl + json);
        try {

            JSONObject jsonObject = new JSONObject(json);
            // getString throws when msg or info is absent, even on a success reply, and the catch
            // then reports the fixed network-error message instead of info.
            String msg = jsonObject.getString("msg");
            String info = jsonObject.getString("info");
            if (TextUtils.equals(msg, "success")) {
                JSONObject jsonData = jsonObject.getJSONObject("data");
                List<PostFileHintBean> h = new ArrayList<>();
                PostFileHintBean bean = JsonUtils.getJsonUtils().toObject(new TypeToken<PostFileHintBean>() {
                }.getType(), jsonData.toString());
                h.add(bean);
                return h;
            } else {
                fail(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
            fail("网络请求异常");
        }
        return null;
    }

    public List<PostFileHintBean> getmList() {
        return mList;
    }

    @Override
    public void postSuccessOnMainThread(List list, String requestUrl) {
        // A null list, which analyzeJson returns after any failure, leaves mList untouched and
        // triggers no bridge call.
        if (list != null) {
            mList.clear();
            mList.addAll(list);
            returnSuccess("");
        }
    }

    public void returnSuccess(String mes) {
        bridge.bridge(20, null, mes);
    }

    public void fail(String mes) {
        bridge.bridge(21, null, mes);
    }

    @Override
    public void postFailedOnMainThread(String requestUrl) {
        fail("网络请求异常");
    }
}
