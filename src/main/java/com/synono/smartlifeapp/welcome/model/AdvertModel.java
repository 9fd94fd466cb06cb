/*
 * Loads adverts with a signed form POST, parses the reply's rows array into AdvertBean objects and
 * keeps them in mList. Results go to the presenter through bridge. A reply on page 1 replaces
 * mList and later pages append to it. An empty reply reports noMore, and a failed call or an
 * unparsable reply reports fail.
 */
package com.synono.smartlifeapp.welcome.model;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.synono.smartlifeapp.utils.UserInfoUtils;
import com.project.mmhretail.chat.base.BaseApi;
import com.project.mmhretail.chat.base.PostBaseModel;
import com.project.mmhretail.chat.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdvertModel extends PostBaseModel {
    List<AdvertBean> mList;
    int page;

    public AdvertModel() {
        page = 1;
        mList=new ArrayList<>();
    }

    public void postLoadJson(String url) {
        Random random = new Random();
        // The nonce may be any int, negative included. The same timestamp and nonce strings that
        // are signed are also sent as fields.
        int nonce = random.nextInt();
        FormBody.Builder builder = new FormBody.Builder();
        long timestamp = System.currentTimeMillis();
        String signature = postSignToken(timestamp + "", nonce + "");
        // An empty account id is sent as "0".
        builder.add("signature", signature)
                .add("timestamp", timestamp + "")
                .add("nonce", nonce + "")
                .add("accountId", TextUtils.equals(new UserInfoUtils().getAccountId(), "") ? "0" : new UserInfoUtils().getAccountId());
        getJsonData(url, builder.build());
    }

    @Override
    public List analyzeJson(String json, String url) {
        Log.e("MLOG", url + json);
        // Stays null when the reply lacks rows or cannot be parsed, and the caller checks for
        // null.
        List mlist = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray jsonArray = jsonObject.getJSONArray("rows");
            mlist = (List) JsonUtils.getJsonUtils().toObject(new TypeToken<List<AdvertBean>>() {
            }.getType(), jsonArray.toString());
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("MLOG", e.getMessage());
            showFail(BaseApi.fail_error);
        }
        return mlist;
    }

    public void noMore() {
        bridge.bridge(BaseApi.noMore, null, "");
    }

    public void loadMore() {
        page++;
    }

    public void refresh() {
        this.page = 1;
    }

    public void showSuccess(String msg) {
        bridge.bridge(BaseApi.show_list, null, msg);
    }

    public void showFail(String msg) {
        bridge.bridge(BaseApi.fail, null, msg);
    }

    public List<AdvertBean> getmList() {
        return mList;
    }

    @Override
    public void postSuccessOnMainThread(List list, String url) {
        if (list != null) {
            // page only decides whether earlier items are dropped. Example: on page 2 with 5 items
            // held and 3 received, mList grows to 8 and the whole list is reported.
            if (page == 1) {
                mList.clear();
            }
            // An empty reply reports noMore and leaves mList unchanged.
            if (list.size() == 0) {
                bridge.bridge(BaseApi.noMore, list, "");
            } else {
                mList.addAll(list);
                bridge.bridge(BaseApi.show_list, mList, "");
            }
        } else {
            showFail("");
        }
    }

    @Override
    public void postFailedOnMainThread(String url) {
        showFail(BaseApi.fail_error);
    }
}
