/*
 * Fetches the current account's user record with a signed form and keeps it both in preferences
 * and in memory. On a "success" reply, analyzeJson saves the raw data object under loginUser and
 * parses it into a UserBean. postSuccessOnMainThread then copies that single-element list into
 * mList and signals action 16. Every error path signals action 17.
 */
package com.synono.smartlifeapp.myself.model;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.synono.smartlifeapp.login.model.UserBean;
import com.project.mmhretail.chat.utils.JsonUtils;
import com.synono.smartlifeapp.utils.UserInfoUtils;
import com.project.mmhretail.chat.base.PostBaseModel;
import com.project.mmhretail.chat.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import okhttp3.FormBody;

import org.json.JSONObject;

public class UserModel extends PostBaseModel {
    List<UserBean> mList;

    public UserModel() {
        mList = new ArrayList<>();
    }

    public void postLoadJson(String url) {
        FormBody.Builder builder = new FormBody.Builder();
        Random rand = new Random();
        int r1 = rand.nextInt();
        long timestamp = System.currentTimeMillis();
        builder.add("signature", postSignToken(timestamp + "", r1 + ""))
                .add("timestamp", timestamp + "")
                .add("nonce", r1 + "")
                .add("accountId", new UserInfoUtils().getAccountId());

        getJsonData(url, builder.build());
    }

    @Override
    public List analyzeJson(String json, String requestUrl) {
        Log.e("MLOG", requestUrl + json);
        try {

            JSONObject jsonObject = new JSONObject(json);
            String msg = jsonObject.getString("msg");
            // As with msg, a missing info key throws, and the reply is reported as the fixed
            // network-error message rather than a server message.
            String info = jsonObject.getString("info");
            if (TextUtils.equals(msg, "success")) {
                JSONObject jsonData = jsonObject.getJSONObject("data");
                // The raw data JSON is saved before the Gson mapping, so it stays stored even if
                // mapping to UserBean throws and the call ends in the network-error failure.
                SharedPreferencesUtils.setParam("loginUser", jsonData.toString());
                List<UserBean> h = new ArrayList<>();
                UserBean bean = JsonUtils.getJsonUtils().toObject(new TypeToken<UserBean>() {
                }.getType(), jsonData.toString());
                h.add(bean);
                return h;
            } else {
                fail(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
            fail("网络请求异常");
        }
        return null;
    }

    public List<UserBean> getmList() {
        return mList;
    }

    @Override
    public void postSuccessOnMainThread(List list, String requestUrl) {
        if (list != null) {
            mList.clear();
            mList.addAll(list);
            // Success carries an empty message; the presenters ignore it for action 16 and expose
            // mList through getUserBean.
            returnSuccess("");
        }
    }

    public void returnSuccess(String mes) {
        bridge.bridge(16, null, mes);
    }

    public void fail(String mes) {
        bridge.bridge(17, null, mes);
    }

    @Override
    public void postFailedOnMainThread(String requestUrl) {
        fail("网络请求异常");
    }
}
