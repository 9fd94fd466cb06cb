/*
 * Logs in with an account's openid and unionid through a signed form POST and hands the result to
 * the presenter. On a "success" reply the "data" object is stored under "loginUser", converted to
 * a UserBean and sent as a one-element list through bridge action 6. A different msg sends its
 * "info" through action 7. Malformed replies and network failures also go to action 7, with a
 * fixed message.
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

public class WxLoginModel extends PostBaseModel {

    /**
     * 微信请求登录接口
     */
    public void postLoadJson(String url, String openId, String unionId) {
        FormBody.Builder builder=new FormBody.Builder();
        int nonce = new SecureRandom().nextInt();
        long timestamp = System.currentTimeMillis();
        builder.add("signature", postSignToken(timestamp + "", nonce + ""))
                .add("timestamp", timestamp + "")
                .add("nonce", nonce + "");

        // Only the two ids identify the user here; no mobile number or verification code is sent.
        builder.add("openid", openId)
                .add("unionid", unionId);
        getJsonData(url, builder.build());
    }

    @Override
    public List analyzeJson(String json, String str) {
        Log.e("MLOG", str + json);
        List<UserBean> userList=null;
        try {
            JSONObject jsonObject=new JSONObject(json);
            String msg = jsonObject.getString("msg");
            String info = jsonObject.getString("info");
            if (TextUtils.equals(msg, "success")){
                JSONObject data=jsonObject.getJSONObject("data");
                // Written before conversion, so a failure in toObject leaves the new value stored
                // while action 7 is sent.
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
     * Empty because analyzeJson already delivered the outcome through the bridge.
     */
    @Override
    public void postSuccessOnMainThread(List list, String str) {

    }

    /**
     * 请求成功回调
     */
    public void loginSuccess(List<UserBean> userList, String msg) {
        bridge.bridge(6, userList, msg);
    }

    /**
     * 请求失败回调
     */
    public void loginFail(String msg) {
        bridge.bridge(7, null, msg);
    }

    @Override
    public void postFailedOnMainThread(String str) {
        // The base's failure text is dropped in favour of the fixed network-error message.
        loginFail("网络请求异常");
    }
}
