/*
 * Fetches the current account's collected articles one page at a time and accumulates them in a
 * single list. The field page is shared state. The presenter first calls refresh or loadMore to
 * set it, then postLoadJson sends a signed form request for that page. The base class passes the
 * response to analyzeJson, which turns the "rows" array into beans. postSuccessOnMainThread then
 * merges the beans into mList and reports back through bridge codes 14 (data), 15 (no more) or 5
 * (failure). On failure, page is stepped back so that a retry asks for the same page again.
 */
package com.synono.smartlifeapp.myself.collect.model;

import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.synono.smartlifeapp.childcare.model.ArticleListBean;
import com.synono.smartlifeapp.utils.UserInfoUtils;
import com.project.mmhretail.chat.base.PostBaseModel;
import com.project.mmhretail.chat.utils.JsonUtils;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class CollectListModel extends PostBaseModel {
    /**
     * The 1-based page sent with the next request; loadMore raises it before the request, and the
     * failure paths lower it again but never below 1.
     */
    int page = 1;

    /**
     * Holds every page loaded since the last refresh; the presenter hands this same instance to
     * the view through getmList.
     */
    List<ArticleListBean> mList = new ArrayList<>();

    /**
     * 获得数据
     *
     * @param url
     */
    public void postLoadJson(String url) {
        // The random nonce and the millisecond timestamp are sent as decimal strings and are also
        // passed to postSignToken, so the signature is built from the exact values in the form.
        SecureRandom random = new SecureRandom();
        int nonce = random.nextInt();
        FormBody.Builder formBuilder = new FormBody.Builder();
        long timeStamp = System.currentTimeMillis();
        String accountId = new UserInfoUtils().getAccountId();
        // The form fixes the page size at 10 rows and sends the current value of page.
        formBuilder.add("signature", postSignToken(timeStamp + "", nonce + ""))
                .add("timestamp", timeStamp + "")
                .add("nonce", nonce + "")
                .add("accountId", accountId)
                .add("rows", 10 + "")
                .add("page", page + "");

        getJsonData(url, formBuilder.build());
    }

    /**
     * 解析json
     */
    @Override
    public List analyzeJson(String json, String url) {
        List<ArticleListBean> beanList = null;
        Log.e("MLOG", url + "" + json);
        try {
            JSONObject object = new JSONObject(json);
            // Expects a top-level object with a "rows" array; a missing key or bad JSON throws,
            // and the catch below leaves beanList null.
            JSONArray array = object.getJSONArray("rows");
            beanList = (List<ArticleListBean>) JsonUtils.getJsonUtils().toObject(new TypeToken<List<ArticleListBean>>() {
            }.getType(), array.toString());
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("MLOG", e.getMessage());
            // The null result also reaches postSuccessOnMainThread, which treats it as a failed
            // page.
            showFail("网络请求异常");

        }
        return beanList;
    }

    /**
     * 没有更多
     */

    public void noMore() {
        bridge.bridge(15, null, "");
    }

    public void loadMore() {
        page++;
    }

    public void refresh() {
        page = 1;
    }

    /**
     * 显示数据
     */
    public void showSuccess(String msg) {
        bridge.bridge(14, null, msg);
    }

    /**
     * 请求失败的操作
     */
    public void showFail(String msg) {
        bridge.bridge(5, null, msg);
    }

    public List<ArticleListBean> getmList() {
        return mList;
    }

    @Override
    public void postSuccessOnMainThread(List list, String url) {
        if (list != null) {
            List<ArticleListBean> beance = (List<ArticleListBean>) list;
            // A result for page 1 is a fresh load, so earlier pages are discarded before the new
            // rows are added.
            if (page == 1) {
                mList.clear();
            }
            // An empty page sends code 15 and leaves mList as it was.
            if (beance.size() == 0) {
                bridge.bridge(15, list, "");
            } else {
                mList.addAll(beance);
                bridge.bridge(14, mList, "");
            }
        } else {
            // Undoes the increment made by loadMore so the next loadMore asks for this page again;
            // for example, a failure on page 3 sets page to 2, and the next loadMore requests 3
            // again.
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
