/*
 * Builds and sends the signed feedback form, turns the server's JSON reply into a HintBean and
 * reports the result through the bridge that AdvicePresenter sets. postLoadJson prepares the form
 * and hands it to getJsonData. The reply is handled in analyzeJson and request failures in
 * postFailedOnMainThread. Both paths end in postSuccess or postFail, which pass codes 10 and 11 to
 * the presenter.
 */
package com.synono.smartlifeapp.myself.advice.model;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.project.mmhretail.chat.nurse.model.HintBean;
import com.project.mmhretail.chat.utils.JsonUtils;
import com.synono.smartlifeapp.utils.UserInfoUtils;
import com.project.mmhretail.chat.base.PostBaseModel;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

public class AdviceModel extends PostBaseModel {
    /**
     * Holds at most the one HintBean from the latest reply, since it is cleared before each add.
     */
    List<HintBean> mList = new ArrayList<>();

    public void postLoadJson(String url, String advice) {
        // The same timestamp and nonce strings given to postSignToken are also sent as their own
        // fields, so both must come from these same variables.
        SecureRandom random = new SecureRandom();
        int nonce = random.nextInt();
        FormBody.Builder builder = new FormBody.Builder();
        long currentTime = System.currentTimeMillis();
        String signature = postSignToken(currentTime + "", nonce + "");
        builder.add("signature", signature).add("timestamp", currentTime + "").add("nonce", nonce + "")
                .add("accountId", new UserInfoUtils().getAccountId()).add("content", advice);
        getJsonData(url, builder.build());
    }

    @Override
    public void postSuccessOnMainThread(List list, String url) {

    }

    @Override
    public void postFailedOnMainThread(String url) {
        postFail("网络请求异常");
    }

    @Override
    public List analyzeJson(String json, String url) {
        Log.e("MLOG", url + json);
        try {
            HintBean hintBean = (HintBean) JsonUtils.getJsonUtils().toObject(new TypeToken<HintBean>() {
            }.getType(), json);
            mList.clear();
            mList.add(hintBean);
            // Only a msg of exactly "success" counts as success; any other value, including null,
            // reports the info text as a failure.
            if (TextUtils.equals(hintBean.getMsg(), "success")) {
                postSuccess(hintBean.getInfo());
            } else {
                postFail(hintBean.getInfo());
            }
            return mList;
        } catch (Exception e) {
            e.printStackTrace();
            postFail("网络请求异常");
            try {
                return null;
            } catch (Exception e2) {
                return null;
            }
        }
    }

    public List<HintBean> getList() {
        return mList;
    }

    /**
     * 提交的信息成功
     */
    public void postSuccess(String info) {
        // Code 10 is what AdvicePresenter maps to adviceSuccess; no list is passed.
        bridge.bridge(10, null, info);
    }

    /**
     * 提交的信息失败
     */
    public void postFail(String info) {
        // Code 11 is what AdvicePresenter maps to adviceFail.
        bridge.bridge(11, null, info);
    }
}
