/*
 * Requests the signed-in account's card cash rows, parses the reply's rows array into CardCashBean
 * objects and collects them in mList, reporting through bridge codes 14, 15 and 5. The request
 * carries only signature, timestamp, nonce and accountId. Because no page is sent, page only
 * decides whether mList is cleared before new rows are added.
 */
package com.project.mmhretail.chat.nurse.model;

import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.project.mmhretail.chat.base.PostBaseModel;
import com.project.mmhretail.chat.utils.JsonUtils;
import com.project.mmhretail.chat.utils.UserInfoUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class CardCashModel extends PostBaseModel {
    /**
     * Only tested for the value 1, which clears mList before a successful result is added;
     * failures leave it unchanged.
     */
    int page = 1;
    List<CardCashBean> mList = new ArrayList<>();

    public void postLoadJson( String base_url) {
        int nonce = new Random().nextInt();
        FormBody.Builder builder = new FormBody.Builder();
        long timestamp = System.currentTimeMillis();
        // The same timestamp and nonce strings feed postSignToken and are sent as separate fields.
        builder.add("signature", postSignToken(timestamp + "", nonce + ""))
                .add("timestamp", timestamp + "")
                .add("nonce", nonce + "")
                .add("accountId", new UserInfoUtils().getAccountId())
        ;
        getJsonData(base_url, builder.build());
    }

    @Override
    public List analyzeJson(String json, String base_url) {
        Log.e("MLOG",base_url+json);
        List<CardCashBean> list =null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray array = jsonObject.getJSONArray("rows");
            String data = array.toString();
            list = JsonUtils.getJsonUtils().toObject(new TypeToken<List<CardCashBean>>() {
            }.getType(), data);

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("MLOG",e.getMessage());
            showFail("网络请求异常");
        }
        return list;
    }

    @Override
    public void postSuccessOnMainThread(List OBJList, String base_url) {
        // A null list sends failure code 5 with an empty message.
        if (OBJList != null) {
            if (page == 1) {
                mList.clear();
            }
            List<CardCashBean> list = OBJList;

            // An empty list sends code 15 with that list. A non-empty one is appended, and code 14
            // carries the whole accumulated mList.
            if (list.size() == 0) {
                bridge.bridge(15, list, "");
            } else {
                mList.addAll(list);

                bridge.bridge(14, mList, "");
            }
        } else {
            showFail("");
        }

    }

    public void noMore() {
        bridge.bridge(15, null, "");
    }

    @Override
    public void postFailedOnMainThread(String base_url) {
        showFail("网络请求异常");
    }

    public void loadMore() {
        page++;
    }

    public void refresh() {
        page = 1;
    }

    public void showSuccess(String msg) {
        bridge.bridge(14, null, msg);
    }

    public void showFail(String msg) {
        bridge.bridge(5, null, msg);
    }

    public List<CardCashBean> getmList() {
        return mList;
    }
}
