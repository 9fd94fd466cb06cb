/*
 * Sends a signed form POST that checks an SMS code against a mobile number for the current
 * account, then reports the outcome on the bridge its presenter set. The request is built in
 * postLoadJson. The reply is parsed in analyzeJson and passed to postSuccess or postFail. A failed
 * request goes through postFailedOnMainThread to the same failure path. Results reach the bridge
 * only as codes 66 and 67, with a null list and the message text.
 */
package com.synono.smartlifeapp.myself.usermsg.model;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.project.mmhretail.chat.nurse.model.HintBean;
import com.project.mmhretail.chat.utils.JsonUtils;
import com.synono.smartlifeapp.utils.UserInfoUtils;
import com.project.mmhretail.chat.base.PostBaseModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import okhttp3.FormBody;

/**
 * 验证手机号接口
 */

public class VerifyPhoneModel extends PostBaseModel {

    /**
     * VerifyPresenter's switch uses the literals 66 and 67, so the two must be kept in step.
     */
    private static final int CODE_SUCCESS = 66;
    private static final int CODE_FAIL = 67;

    public void postLoadJson(String url, String phone, String code) {
        Random random = new Random();
        int nonce = random.nextInt();
        FormBody.Builder formBuilder = new FormBody.Builder();
        long time = System.currentTimeMillis();
        // The timestamp and nonce are turned into strings once per call and used both for the
        // signature and as form fields.
        formBuilder.add("signature", postSignToken(time + "", nonce+"")).
                add("timestamp", time + "").
                add("nonce", nonce + "").
                add("accountId", new UserInfoUtils().getAccountId()).
                add("code", code).
                add("mobile", phone);
        getJsonData(url, formBuilder.build());
    }

    @Override
    public List analyzeJson(String json, String url) {
        Log.d("MLOG",url+json);
        List list = null;
        try {
            list = new ArrayList();
            Type type = new TypeToken<HintBean>() {
            }.getType();
            HintBean loginBean = (HintBean) JsonUtils.getJsonUtils().toObject(type, json);
            // Success requires msg to equal "success" exactly. A null or different msg is treated
            // as failure, and the info text is forwarded in both cases.
            if (TextUtils.equals(loginBean.getMsg(), "success")) {
                postSuccess(loginBean.getInfo());
            } else {
                postFail(loginBean.getInfo());
            }
        } catch (Exception e) {
            e.printStackTrace();
            postFail("网络请求异常");
            list = null;
        }
        return list;
    }

    @Override
    public void postSuccessOnMainThread(List list, String url) {

    }

    @Override
    public void postFailedOnMainThread(String url) {
        // A failed request reports code 67 with the same fixed text used for parse errors.
        postFail("网络请求异常");
    }

    /**
     * 成功判断
     */
    public void postSuccess(String message) {
        bridge.bridge(CODE_SUCCESS, null, message);
    }

    /**
     * 失败判断
     */
    public void postFail(String message) {
        bridge.bridge(CODE_FAIL, null, message);
    }

}
