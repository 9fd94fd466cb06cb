/*
 * Logs a user in with a phone number and verification code through a signed form POST. On a
 * "success" reply it saves the "data" object as a string under "loginUser", converts it to a
 * UserBean and passes a one-element list to bridge action 2. Any other msg sends its "info"
 * through action 3. Parse errors and network failures also go to action 3, with a fixed message,
 * and LoginPresenter maps these codes to view callbacks.
 */
package com.synono.smartlifeapp.login.model;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.project.mmhretail.chat.utils.JsonUtils;
import com.project.mmhretail.chat.base.PostBaseModel;
import com.project.mmhretail.chat.utils.SharedPreferencesUtils;

import java.lang.reflect.Type;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONObject;

public class LoginModel extends PostBaseModel {

    /**
     * 请求登录接口
     */
    public void postLoadJson(String url, String phone, String code) {
        FormBody.Builder builder=new FormBody.Builder();
        int nonce = new SecureRandom().nextInt();
        long timestamp = System.currentTimeMillis();
        // The timestamp and nonce strings are computed once and reused for the signature and their
        // own fields, so the two places always carry identical values.
        builder.add("signature", postSignToken(timestamp + "", nonce + ""))
                .add("timestamp", timestamp + "")
                .add("nonce", nonce + "");

        builder.add("mobile", phone)
                .add("code", code);
        getJsonData(url, builder.build());
    }

    @Override
    public List analyzeJson(String json, String str) {
        Log.e("MLOG", str + json);
        List<UserBean> userList=null;
        try {
            // Malformed JSON, or a missing "msg", "info" or (on success) "data", throws here and
            // is reported through the catch, which returns null.
            JSONObject jsonObject=new JSONObject(json);
            String msg = jsonObject.getString("msg");
            String info = jsonObject.getString("info");
            if (TextUtils.equals(msg, "success")){
                JSONObject data=jsonObject.getJSONObject("data");
                SharedPreferencesUtils.setParam("loginUser", data.toString());
                userList=new ArrayList<>();
                Type type=new TypeToken<UserBean>(){}.getType();
                UserBean userBean = (UserBean) JsonUtils.getJsonUtils().toObject(type, data.toString());
                userList.add(userBean);
                loginSuccess(userList, info);
            }else {
                loginFail(info);
            }
        }catch (Exception e){
            loginFail("网络请求异常");
            userList=null;
        }
        return userList;
    }

    /**
     * Left empty because analyzeJson already sends every outcome to the bridge.
     */
    @Override
    public void postSuccessOnMainThread(List list, String str) {

    }

    /**
     * 请求成功回调
     */
    public void loginSuccess(List<UserBean> list, String msg) {
        bridge.bridge(2, list, msg);
    }

    /**
     * 请求失败回调
     */
    public void loginFail(String msg) {
        bridge.bridge(3, null, msg);
    }

    @Override
    public void postFailedOnMainThread(String str) {
        loginFail("网络请求异常");
    }
}
