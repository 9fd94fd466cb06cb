/*
 * Fetches a paged list of clock entries for a set of device MACs and keeps the rows gathered so
 * far. postLoadJson sends a signed form request, and analyzeJson turns the reply's rows array into
 * OcClockBean objects. postSuccessOnMainThread then merges those rows into mList according to the
 * current page. Results go out through the bridge as action 14 (rows added), 15 (no more rows) or
 * 5 (failure), and refresh or loadMore set the page before the next request.
 */
package com.synono.smartlifeapp.myself.remind.model;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.project.mmhretail.chat.utils.JsonUtils;
import com.synono.smartlifeapp.utils.UserInfoUtils;
import com.project.mmhretail.chat.base.PostBaseModel;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetClockModel extends PostBaseModel {
    /**
     * refresh resets this to 1 and loadMore increments it; only a page-1 result clears mList
     * before new rows are added.
     */
    int page = 1;//第一页
    /**
     * Rows gathered across pages; this same list object is both sent over the bridge and returned
     * by getmList.
     */
    List<OcClockBean> mList = new ArrayList<>();

    public void postLoadJson(String url, String macs) {
        SecureRandom rand = new SecureRandom();
        // The nonce and the timestamp are both passed to postSignToken and also sent as plain
        // fields, so the two must stay the same values.
        int randNumber = rand.nextInt();
        FormBody.Builder builder = new FormBody.Builder();
        long currentTimeMillis = System.currentTimeMillis();
        // An empty account id is sent as "0" instead of an empty field.
        builder.add("signature", postSignToken(currentTimeMillis + "", randNumber + ""))
                .add("timestamp", currentTimeMillis + "")
                .add("nonce", randNumber + "")
                .add("accountId", TextUtils.equals(new UserInfoUtils().getAccountId(), "") ? "0" : new UserInfoUtils().getAccountId())
                .add("deviceMacs", macs);

        getJsonData(url, builder.build());
    }

    @Override
    public List analyzeJson(String jsonString, String url) {
        Log.e("MLOG", url + jsonString);
        List<OcClockBean> records = null;
        try {
            JSONObject rowJsonObj = new JSONObject(jsonString);
            // Throws if the reply has no rows array; the catch then reports action 5 and the
            // method returns null.
            JSONArray array = rowJsonObj.getJSONArray("rows");
            records = (List<OcClockBean>) JsonUtils.getJsonUtils().toObject(new TypeToken<List<OcClockBean>>() {
            }.getType(), array.toString());
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("MLOG", e.getMessage());
            showFail("网络请求异常");
            records = null;
        }
        return records;
    }

    //没有更多数据
    public void noMore() {
        bridge.bridge(15, null, "");
    }

    //加载更多
    public void loadMore() {
        page++;
    }

    //刷新
    public void refresh() {
        page = 1;
    }

    //加载成功
    public void showSuccess(String string) {
        bridge.bridge(14, null, string);
    }

    //加载失败
    public void showFail(String string) {
        bridge.bridge(5, null, string);
    }

    public List<OcClockBean> getmList() {
        return mList;
    }

    @Override
    public void postSuccessOnMainThread(List results, String url) {
        if (results != null) {
            // Page 1 drops the old rows so a refresh replaces the list, while later pages append
            // to it.
            if (page == 1) {
                mList.clear();
            }
            // An empty page sends action 15 with the empty results rather than mList, e.g. asking
            // for page 3 when only two pages exist.
            if (results.size() == 0) {
                bridge.bridge(15, results, "");
            } else {
                mList.addAll(results);
                // Action 14 carries the whole gathered list, not just this page.
                bridge.bridge(14, mList, "");
            }
        } else {
            // Null results report action 5 with an empty message.
            showFail("");
        }
    }

    @Override
    public void postFailedOnMainThread(String url) {
        showFail("网络请求异常");
    }
}
