/*
 * Fetches the banner list with a signed form POST carrying a timestamp, a random nonce, a
 * signature and the account id, and keeps the latest result in mList. analyzeJson maps the reply's
 * "rows" array to BannerBean objects and reports bridge code 13 if parsing fails.
 * postSuccessOnMainThread replaces all of mList with a non-null list and reports code 12. The
 * bridge call carries no list, so readers take the banners from getmList.
 */
package com.synono.smartlifeapp.childcare.model;

import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.project.mmhretail.chat.utils.JsonUtils;
import com.synono.smartlifeapp.utils.UserInfoUtils;
import com.project.mmhretail.chat.base.PostBaseModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeBannerModel extends PostBaseModel {
    List<BannerBean> mList = new ArrayList<>();

    public void postLoadJson(String url) {

        FormBody.Builder builder = new FormBody.Builder();
        Random random = new Random();
        int nonce = random.nextInt();
        long timestamp = System.currentTimeMillis();

        // Unlike the article list request, an empty account id is sent as it is here.
        builder.add("signature", postSignToken(timestamp+"", nonce+""))
                .add("timestamp", timestamp+"")
                .add("nonce", nonce+"")
                .add("accountId", new UserInfoUtils().getAccountId());
        getJsonData(url, builder.build());
    }

    @Override
    public List analyzeJson(String jsonStr, String url) {
        Log.e("MLOG", url + jsonStr);
        List<BannerBean> list = null;
        try{
            JSONObject object = new JSONObject(jsonStr);
            JSONArray data = object.getJSONArray("rows");
            list = JsonUtils.getJsonUtils().toObject(new TypeToken<List<BannerBean>>() {
            }.getType(), data.toString());
        }catch (Exception e){
            e.printStackTrace();
            fail("网络请求异常");
        }
        return list;
    }

    public List<BannerBean> getmList() {
        return mList;
    }

    @Override
    public void postSuccessOnMainThread(List list, String url) {
        // A null list leaves the previous banners in place and sends no code from here; failure
        // reports come from analyzeJson or postFailedOnMainThread.
        if(list!=null){
            Log.e("MLOG",">>>>returnSuccess>>>>>>>");
            // Clearing before adding replaces the banners instead of accumulating them over
            // repeated loads.
            mList.clear();
            mList.addAll(list);
            returnSuccess("");
        }

    }

    public void returnSuccess(String hint) {
        bridge.bridge(12, null, hint);
    }

    public void fail(String hint) {
        bridge.bridge(13, null, hint);
    }

    @Override
    public void postFailedOnMainThread(String url) {
        fail("网络请求异常");
    }
}
