/*
 * Fetches the signed-in account's leave list ten rows per page, parses the reply's rows array into
 * LeaveListBean objects and keeps them in mList. Outcomes go out through bridge codes 14, 15 and
 * 5, which LeaveListPresenter maps to showList, noMore and fail. Callers set the page with refresh
 * or loadMore before calling postLoadJson, and a failed request steps the page back.
 */
package com.project.mmhretail.chat.nurse.leavechat.model;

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

public class LeaveListModel extends PostBaseModel {

    /**
     * Sent as the page field; refresh sets it to 1, loadMore adds one, and the rollback code never
     * takes it below 1.
     */
    int page = 1;
    List<LeaveListBean> mList = new ArrayList<>();

    /**
     * The timestamp and nonce strings given to postSignToken are the same ones sent as their own
     * fields; the nonce may be negative, which gives a leading minus sign.
     */
    public void postLoadJson(String base_url) {
        int nonce = new Random().nextInt();
        FormBody.Builder builder = new FormBody.Builder();
        long timestamp = System.currentTimeMillis();
        builder.add("signature", postSignToken(timestamp + "", nonce + ""))
                .add("timestamp", timestamp + "")
                .add("nonce", nonce + "")
                .add("accountId", new UserInfoUtils().getAccountId())
                .add("rows", "10")
                .add("page", page + "");
        getJsonData(base_url, builder.build());
    }

    @Override
    public List analyzeJson(String json, String base_url) {
        Log.e("MLOG", base_url + json);
        List<LeaveListBean> list = null;

        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray array = jsonObject.getJSONArray("rows");
            String data = array.toString();
            list = JsonUtils.getJsonUtils().toObject(new TypeToken<List<LeaveListBean>>() {
            }.getType(), data);

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("MLOG", e.getMessage());
            showFail("网络请求异常");
        }
        return list;
    }

    @Override
    public void postSuccessOnMainThread(List OBJList, String base_url) {
        if (OBJList != null) {
            // Page 1 means a refresh, so earlier rows are dropped before the new ones are added;
            // later pages append.
            if (page == 1) {
                mList.clear();
            }
            List<LeaveListBean> list = OBJList;

            // An empty page sends code 15 and leaves mList as it is, apart from the page-1 clear
            // above.
            if (list.size() == 0) {
                bridge.bridge(15, list, "");
            } else {
                mList.addAll(list);

                bridge.bridge(14, mList, "");
            }
        } else {
            // Undoes the increment from loadMore: a failed page 3 puts page back to 2, so the next
            // loadMore asks for page 3 again.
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

    public List<LeaveListBean> getmList() {
        return mList;
    }
}
