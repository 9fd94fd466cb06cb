/*
 * Fetches evaluations for one doctorId ten rows per page, parses the rows array into
 * EvaluateListItemBean objects and accumulates them in mList, reporting through bridge codes 14,
 * 15 and 5. Callers set the page with refresh or loadMore before calling postLoadJson, and
 * failures move the page back by one.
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

public class EvaluateListModel extends PostBaseModel {

    int page = 1;
    List<EvaluateListItemBean> mList = new ArrayList<>();

    /**
     * No accountId is sent; doctorId alone selects the list, with the current page and a fixed
     * size of 10.
     */
    public void postLoadJson(String base_url, String doctorId) {
        int nonce = new Random().nextInt();
        FormBody.Builder builder = new FormBody.Builder();
        long timestamp = System.currentTimeMillis();
        builder.add("signature", postSignToken(timestamp+"", nonce+""))
                .add("timestamp", timestamp+"")
                .add("nonce", nonce+"")
                .add("doctorId", doctorId)
                .add("rows", "10")
                .add("page", page+"");
        getJsonData(base_url, builder.build());
    }

    @Override
    public List analyzeJson(String json, String base_url) {
        Log.e("MLOG",base_url+json);
        List<EvaluateListItemBean> list =null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray array = jsonObject.getJSONArray("rows");
            String data = array.toString();
            list = JsonUtils.getJsonUtils().toObject(new TypeToken<List<EvaluateListItemBean>>() {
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
            // In the refresh case, page 1 drops earlier rows so the reply replaces them; other
            // pages append.
            if (page == 1) {
                mList.clear();
            }
            List<EvaluateListItemBean> list = OBJList;

            // An empty page sends code 15 with the empty list. A non-empty page is appended, then
            // code 14 carries all of mList, for example 10 + 10 rows after page 2.
            if (list.size() == 0) {
                bridge.bridge(15, list, "");
            } else {
                mList.addAll(list);

                bridge.bridge(14, mList, "");
            }
        } else {
            // A null list on page 2 returns page to 1, so the next loadMore asks for page 2 again.
            if (page > 1) {
                page--;
            }
            showFail("");
        }

    }

    public void noMore() {
        bridge.bridge(15, null, "");
    }

    @Override
    public void postFailedOnMainThread(String base_url) {
        if (page > 1) {
            page--;
        }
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

    public List<EvaluateListItemBean> getmList() {
        return mList;
    }
}
