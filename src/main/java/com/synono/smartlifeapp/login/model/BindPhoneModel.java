/*
 * Sends a signed form POST that ties a phone number and verification code to an account's openid,
 * unionid, avatar and nickname, then parses the reply. On success the reply's "data" object is
 * saved under "loginUser" and turned into a one-element UserBean list. Results reach the presenter
 * only through bridge action 8 for success and 9 for failure, the codes BindPresenter switches on.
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

public class BindPhoneModel extends PostBaseModel {

    /**
     * 绑定手机请求登录接口
     */
    public void postLoadJson(String url, String phone, String code, String openid, String headimg, String nickname, String unionid) {
        FormBody.Builder builder=new FormBody.Builder();
        // Any int, negatives included, so the sent nonce may read like "-42". The same string goes
        // into both the signature and the nonce field.
        int nonce = new SecureRandom().nextInt();
        long timestamp = System.currentTimeMillis();
        builder.add("signature", postSignToken(timestamp + "", nonce + ""))
                .add("timestamp", timestamp + "")
                .add("nonce", nonce + "");

        builder.add("mobile", phone)
                .add("code", code)
                .add("openid", openid)
                .add("headimg", headimg)
                .add("unionid", unionid)
                .add("nickname", nickname);
        getJsonData(url, builder.build());
    }

    @Override
    public List analyzeJson(String json, String str) {
        Log.e("MLOG", str + json);
        List<UserBean> userList=null;
        try {
            JSONObject jsonObject=new JSONObject(json);
                // getString throws when "msg" or "info" is absent, and the catch turns that into
                // the fixed network-error failure.
                String msg = jsonObject.getString("msg");
                String info = jsonObject.getString("info");
                if (TextUtils.equals(msg, "success")){
                    JSONObject data=jsonObject.getJSONObject("data");
                    // Saved before the UserBean is built, so if the conversion below throws, the
                    // stored user stays and the failure callback still fires.
                    SharedPreferencesUtils.setParam("loginUser", data.toString());
                    userList=new ArrayList<>();
                    Type type=new TypeToken<UserBean>(){}.getType();
                    UserBean userBean =(UserBean) JsonUtils.getJsonUtils().toObject(type, data.toString());
                    userList.add(userBean);
                    loginSuccess(userList, info);
                }else {
                    loginFail(info);
                }
        }catch (Exception e){
            // Any exception in the try lands here and makes the method return null, including one
            // thrown from the success callback.
            loginFail("网络请求异常");
            userList=null;
        }
        return userList;
    }

    @Override
    public void postSuccessOnMainThread(List list, String str) {

    }

    public void loginSuccess(List<UserBean> userList, String msg) {
        bridge.bridge(8, userList, msg);
    }

    public void loginFail(String msg) {
        bridge.bridge(9, null, msg);
    }

    @Override
    public void postFailedOnMainThread(String str) {
        loginFail("网络请求异常");
    }
}
