/*
 * Loads articles page by page with signed form POSTs and gathers the pages in mList. postLoadJson
 * sends a timestamp, a random nonce, a signature, the account id, a page size of 10 and the
 * current page number. loadMore and refresh move that page counter. analyzeJson maps a reply's
 * "rows" array to ArticleListBean objects. postSuccessOnMainThread then either appends a page to
 * mList or signals that there are no more, and both failure paths step the counter back so the
 * same page is requested again.
 */
package com.synono.smartlifeapp.childcare.model;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.synono.smartlifeapp.utils.UserInfoUtils;
import com.project.mmhretail.chat.base.PostBaseModel;
import com.project.mmhretail.chat.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class ArticleListModel extends PostBaseModel {
    int page = 1;

    List<ArticleListBean> mList = new ArrayList<>();

    public void postLoadJson(String url) {
        Random random = new Random();
        int nonce = random.nextInt();
        //Post参数方法
        FormBody.Builder builder = new FormBody.Builder();
        long timestamp = System.currentTimeMillis();
        builder.add("signature", postSignToken(timestamp + "", nonce + ""))
                .add("timestamp", timestamp + "")
                .add("nonce", nonce + "")
                .add("accountId", TextUtils.equals(new UserInfoUtils().getAccountId(), "")?"0":new UserInfoUtils().getAccountId())
                .add("rows", "10")
                .add("page", page + "");
        getJsonData(url, builder.build());
    }

    @Override
    public List analyzeJson(String jsonStr, String url) {
        Log.e("MLOG",url+jsonStr);
        List<ArticleListBean> list = null;
        try {
            JSONObject object = new JSONObject(jsonStr);
            JSONArray data = object.getJSONArray("rows");
            list = JsonUtils.getJsonUtils().toObject(new TypeToken<List<ArticleListBean>>() {
            }.getType(), data.toString());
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

    public void showSuccess(String hint) {
        bridge.bridge(14, null, hint);
    }

    public void showFail(String hint) {
        bridge.bridge(5, null, hint);
    }

    public List<ArticleListBean> getmList() {
        return mList;
    }

    @Override
    public void postSuccessOnMainThread(List list, String url) {
        if (list != null) {
            // Page 1 replaces earlier content and later pages append. For example, page 1 with 10
            // rows leaves 10 items, and page 2 with 4 rows then leaves 14.
            if (page == 1) mList.clear();
            // An empty page sends code 15 with the empty list, and mList is left unchanged apart
            // from the page-1 clear.
            if (list.size() == 0) {
                bridge.bridge(15, list, "");//没有更多
            } else {
                mList.addAll(list);
                bridge.bridge(14, mList, "");//获取成功
            }
        } else {
            // A null list undoes the loadMore increment: page 3 falls back to 2, so the next
            // loadMore asks for page 3 again. Page 1 never drops below 1.
            if (page > 1) page--;
            showFail("");
        }


    }

    @Override
    public void postFailedOnMainThread(String url) {
        if (page > 1) page--;
        showFail("网络请求异常");
    }
}
