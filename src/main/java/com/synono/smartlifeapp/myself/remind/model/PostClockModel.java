/*
 * Submits one clock record as a signed form request and reports the server's answer through the
 * bridge. The record holds the device MAC, the alias, the account id and a device type fixed to
 * "0". analyzeJson decodes the reply as a HintBean and sends action 70 with its info when msg
 * equals "success", and action 71 otherwise. postFailedOnMainThread also sends 71. The list
 * analyzeJson returns never holds rows: it is empty after a parsed reply and null when parsing
 * throws.
 */
package com.synono.smartlifeapp.myself.remind.model;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.project.mmhretail.chat.nurse.model.HintBean;
import com.project.mmhretail.chat.utils.JsonUtils;
import com.project.mmhretail.chat.base.PostBaseModel;
import com.project.mmhretail.chat.utils.UserInfoUtils;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

public class PostClockModel extends PostBaseModel {
    public void postLoadJson(String url, String macs, String alias) {
        SecureRandom rand = new SecureRandom();
        // The nonce and the timestamp go to postSignToken and are also sent as plain fields.
        int randNumber = rand.nextInt();
        FormBody.Builder builder = new FormBody.Builder();
        long currentTimeMillis = System.currentTimeMillis();
        // The account id is sent exactly as returned, with no fallback value.
        builder.add("signature", postSignToken(currentTimeMillis + "", randNumber + ""))
                .add("timestamp", currentTimeMillis + "")
                .add("nonce", randNumber + "")
                .add("accountId", new UserInfoUtils().getAccountId())
                .add("deviceMac",macs)
                .add("alias", alias)
                .add("deviceType","0");
        getJsonData(url, builder.build());
    }

    @Override
    public List analyzeJson(String jsonString, String url) {
        Log.e("MLOG", url + jsonString);
        List<OcClockBean> records = null;
        try {
            records = new ArrayList<>();
            HintBean hintBean = (HintBean) JsonUtils.getJsonUtils().toObject(new TypeToken<HintBean>() {
            }.getType(), jsonString);
            // The match is exact and case-sensitive, so any other msg, including null, takes the
            // fail branch.
            if (TextUtils.equals(hintBean.getMsg(), "success")) {
                success(hintBean.getInfo());
            } else {
                fail(hintBean.getInfo());
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A malformed reply or a null HintBean ends up here, so the caller gets null.
            fail("网络请求异常");
            records = null;
        }
        return records;
    }

    @Override
    public void postSuccessOnMainThread(List results, String url) {

    }

    @Override
    public void postFailedOnMainThread(String url) {
        fail("网络请求异常");
    }

    //加载成功
    public void success(String string) {
        bridge.bridge(70, null, string);
    }

    //加载失败
    public void fail(String string) {
        bridge.bridge(71, null, string);
    }
}
