/*
 * Loads a paged list of ChatListItemBean for the given doctorIds and gathers the pages in mList.
 * refresh and loadMore set page before postLoadJson sends it. analyzeJson turns the reply's "rows"
 * array into a list. postSuccessOnMainThread merges that list and signals the bridge with 14
 * (data), 15 (empty page) or 5 (failure).
 */
package com.project.mmhretail.chat.nurse.model;

import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.project.mmhretail.chat.base.PostBaseModel;
import com.project.mmhretail.chat.utils.JsonUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class SuggestInfoModel extends PostBaseModel {
    /**
     * Page number, starting at 1, sent with each request. Only refresh and loadMore change it, and
     * it is not rolled back when a request fails.
     */
    int page = 1;
    List<ChatListItemBean> mList = new ArrayList<>();

    public void postLoadJson(String url, String doctorIds) {
        Random random = new Random();
        int nonce = random.nextInt();

        FormBody.Builder formBodyBuilder = new FormBody.Builder();
        long timestamp = System.currentTimeMillis();
        // The page size sent here is fixed at 10.
        formBodyBuilder
                .add("signature", postSignToken(timestamp + "", nonce + ""))
                .add("timestamp", timestamp + "")
                .add("nonce", nonce + "")
                .add("doctorIds", doctorIds)
                .add("rows", 10 + "")
                .add("page", page + "");
        //构建要提交的内容Body
        RequestBody formBody = formBodyBuilder.build();

        getJsonData(url, formBody);
    }

    @Override
    public List analyzeJson(String result, String url) {
        Log.e("MLOG", url + result);
        List list = null;
        try {
            JSONObject jsonObject = new JSONObject(result);
            // getJSONArray throws when "rows" is missing or not an array; the catch then reports
            // command 5 and null is returned.
            JSONArray array = jsonObject.getJSONArray("rows");
            Type type = new TypeToken<List<ChatListItemBean>>() {
            }.getType();
            list = (List) JsonUtils.getJsonUtils().toObject(type, array.toString());

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("MLOG", e.getMessage());
            showFail("网络请求异常");
        }
        return list;
    }

    public void noMore() {
        bridge.bridge(15, null, "");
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

    @Override
    public void postSuccessOnMainThread(List list, String url) {
        if (list != null) {

            // Page 1 replaces earlier data and later pages append. Example: page 1 with 10 items
            // leaves 10 and sends 14. Page 2 with 3 items leaves 13 and sends 14. Page 3 with none
            // sends 15 and keeps 13.
            if (page == 1) {
                mList.clear();
            }
            if (list.size() == 0) {
                // Passes the empty page, not mList, with command 15.
                bridge.bridge(15, list, "");
            } else {
                mList.addAll(list);
                bridge.bridge(14, mList, "");
            }
        } else {
            // A null list is reported as command 5 with an empty message.
            showFail("");
        }
    }

    @Override
    public void postFailedOnMainThread(String url) {
        showFail("网络请求异常");
    }
}
