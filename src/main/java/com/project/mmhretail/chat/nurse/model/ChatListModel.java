/*
 * Fetches chat items ten rows per page with no accountId field, parses the rows array into
 * ChatListItemBean objects and accumulates them in mList, reporting through bridge codes 14, 15
 * and 5. Callers set the page with refresh or loadMore before calling postLoadJson.
 */
package com.project.mmhretail.chat.nurse.model;

import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.project.mmhretail.chat.base.PostBaseModel;
import com.project.mmhretail.chat.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatListModel extends PostBaseModel {

    /**
     * Sent as the page field; refresh sets it to 1, loadMore adds one, and failures leave it as it
     * is.
     */
    int page = 1;
    List<ChatListItemBean> mList = new ArrayList<>();

    public void postLoadJson(String base_url) {
        int nonce = new Random().nextInt();
        FormBody.Builder builder = new FormBody.Builder();
        long timestamp = System.currentTimeMillis();
        builder.add("signature", postSignToken(timestamp+"", nonce+""))
               .add("timestamp", timestamp+"")
               .add("nonce", nonce+"")
               .add("rows", "10")
               .add("page", page+"");
        getJsonData(base_url, builder.build());
    }

    /**
     * Any parse error logs, sends failure code 5 and returns null; a reply whose JSONObject has no
     * rows key makes getJSONArray throw and lands here too.
     */
    @Override
    public List analyzeJson(String json, String base_url) {

        List<ChatListItemBean> list =null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray array = jsonObject.getJSONArray("rows");
            String data = array.toString();
            list = JsonUtils.getJsonUtils().toObject(new TypeToken<List<ChatListItemBean>>() {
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
        if (OBJList != null) {
            // Page 1 replaces earlier rows and higher pages append, so page 2 after ten rows
            // leaves twenty in mList.
            if (page == 1) {
                mList.clear();
            }
            List<ChatListItemBean> list = OBJList;

            // An empty page sends code 15 with the empty list, and mList is unchanged beyond any
            // page-1 clear.
            if (list.size() == 0) {
                bridge.bridge(15, list, "");
            } else {
                mList.addAll(list);

                bridge.bridge(14, mList, "");
            }
        }else {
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

    public List<ChatListItemBean> getmList() {
        return mList;
    }
}
