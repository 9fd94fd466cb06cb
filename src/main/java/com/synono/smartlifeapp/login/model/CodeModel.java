/*
 * Requests a verification code for a mobile number with a signed form POST. It reports the reply's
 * "info" text through bridge action 0 on "success" and action 1 otherwise, the codes BindPresenter
 * and LoginPresenter expect. Unlike the login models, it maps the whole reply onto a HintBean and
 * stores nothing.
 */
package com.synono.smartlifeapp.login.model;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.project.mmhretail.chat.nurse.model.HintBean;
import com.project.mmhretail.chat.utils.JsonUtils;
import com.project.mmhretail.chat.base.PostBaseModel;

import java.lang.reflect.Type;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

public class CodeModel extends PostBaseModel {

    /**
     * 请求验证码接口
     */
    public void postLoadJson(String url, String mobile) {
        int nonce = new SecureRandom().nextInt();
        FormBody.Builder builder=new FormBody.Builder();
        long timestamp = System.currentTimeMillis();
        // Timestamp and nonce are turned into strings once each, and those same strings feed both
        // the signature and their own fields.
        builder.add("signature", postSignToken(timestamp + "", nonce + ""))
                .add("timestamp", timestamp + "")
                .add("nonce", nonce + "")
                .add("mobile", mobile);
        getJsonData(url, builder.build());
    }

    @Override
    public List analyzeJson(String json, String str) {
        Log.d("MLOG", str + json);
        List<HintBean> hintBeans=null;
        try {
            // Created before parsing and never filled, so a parsed reply returns an empty list
            // whatever its msg, and only an exception returns null.
            hintBeans=new ArrayList<>();
            Type type=new TypeToken<HintBean>(){}.getType();
            HintBean hintBean = (HintBean) JsonUtils.getJsonUtils().toObject(type, json);
            String msg = hintBean.getMsg();
            // This is an exact, case-sensitive match, so any other msg, or a null one, counts as
            // failure and its info is shown.
            if (TextUtils.equals(msg, "success")){
                codeSuccess(hintBean.getInfo());
            }else {
                codeFail(hintBean.getInfo());
            }
        }catch (Exception e){
            e.printStackTrace();
            codeFail("网络请求异常");
            hintBeans=null;
        }
        return hintBeans;
    }

    @Override
    public void postSuccessOnMainThread(List list, String str) {

    }

    @Override
    public void postFailedOnMainThread(String str) {
        // The base's failure text is ignored, and the view gets this fixed message instead.
        codeFail("网络请求异常");
    }

    /**
     * 请求成功回调
     */
    public void codeSuccess(String msg) {
        bridge.bridge(0, null, msg);
    }

    /**
     * 请求失败回调
     */
    public void codeFail(String msg) {
        bridge.bridge(1, null, msg);
    }
}
