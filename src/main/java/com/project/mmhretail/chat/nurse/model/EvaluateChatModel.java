/*
 * Posts an evaluation (sessionId, evaluate, content, doctorId) for the signed-in account and
 * reports the result from analyzeJson itself. Bridge code 94 goes out when the reply's msg is
 * "success", and 95 otherwise or when the request fails; the reply's info is also shown as a
 * toast. postSuccessOnMainThread does nothing, so all reporting happens in analyzeJson and
 * postFailedOnMainThread.
 */
package com.project.mmhretail.chat.nurse.model;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.project.mmhretail.chat.base.PostBaseModel;
import com.project.mmhretail.chat.utils.JsonUtils;
import com.project.mmhretail.chat.utils.ToastUtils;
import com.project.mmhretail.chat.utils.UserInfoUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import okhttp3.FormBody;

public class EvaluateChatModel extends PostBaseModel {

    public void postLoadJson(String baseUrl,String sessionId,String evaluate,String content,String doctorId) {
        int nonce = new Random().nextInt();
        FormBody.Builder builder = new FormBody.Builder();
        long timestamp = System.currentTimeMillis();
        builder.add("signature", postSignToken(timestamp + "", nonce + ""))
                .add("timestamp", timestamp + "")
                .add("nonce", nonce + "")
                .add("accountId", new UserInfoUtils().getAccountId())
                .add("doctorId", doctorId)
                .add("sessionId", sessionId)
                .add("evaluate", evaluate)
                .add("content", content);

        getJsonData(baseUrl, builder.build());
    }

    @Override
    public List analyzeJson(String json, String base_url) {
        Log.e("MLOG", base_url + json);
        try {
            // An empty list is returned for a parsed reply, and null after any exception.
            List list = new ArrayList();
            HintBean bean = JsonUtils.getJsonUtils().toObject(new TypeToken<HintBean>() {
            }.getType(), json);
            // TextUtils.equals treats a null msg as not equal, so a reply without msg goes to
            // evaluateFail.
            if (TextUtils.equals(bean.getMsg(), "success")) {
                evaluateSuccess(bean.getInfo());
            } else {
                evaluateFail(bean.getInfo());
            }
            ToastUtils.showShortToast(bean.getInfo());
            return list;
        } catch (Exception e) {
            // Any parse or bean-reading error shows a toast and returns null without a bridge
            // call.
            e.printStackTrace();
            ToastUtils.showShortToast("评价失败");
            return null;
        }
    }

    @Override
    public void postSuccessOnMainThread(List OBJList, String base_url) {

    }

    @Override
    public void postFailedOnMainThread(String base_url) {
        evaluateFail("网络请求异常");
    }

    public void evaluateSuccess(String msg) {
        bridge.bridge(94, null, msg);
    }

    public void evaluateFail(String msg) {
        bridge.bridge(95, null, msg);
    }

}
