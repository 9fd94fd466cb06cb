/*
 * Asks the server whether a session exists, using a signed form naming the account, doctor and
 * user info ids. The answer is reported from inside analyzeJson. Code 92 carries the info text
 * when msg equals "success". Code 93 is sent otherwise, and also on a parse error or request
 * failure. The whole reply is mapped to a DataHintBean, which also replaces mList for getList.
 * postSuccessOnMainThread is empty, so all reporting happens during parsing.
 */
package com.project.mmhretail.chat.nurse.model;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.project.mmhretail.chat.base.PostBaseModel;
import com.project.mmhretail.chat.utils.JsonUtils;
import com.project.mmhretail.chat.utils.UserInfoUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import okhttp3.FormBody;

//是否生存会话
public class JudgeSessionModel extends PostBaseModel {
    List<DataHintBean> mList = new ArrayList<>();

    public void postLoadJson(String url, String userInfoId, String doctorId) {
        Random random = new Random();
        int nonce = random.nextInt();
        FormBody.Builder builder = new FormBody.Builder();
        long timStamp = System.currentTimeMillis();
        UserInfoUtils utils = new UserInfoUtils();
        builder
                .add("signature", postSignToken(timStamp + "", nonce + ""))
                .add("timestamp", timStamp + "")
                .add("nonce", nonce + "")
                .add("accountId", utils.getAccountId())
                .add("doctorId", doctorId)
                .add("userInfoId", userInfoId)
        ;
        getJsonData(url, builder.build());

    }

    @Override
    public List analyzeJson(String json, String url) {
        Log.e("MLOG", url + json);
        try {
            List<DataHintBean> list = new ArrayList<>();
            DataHintBean bean = JsonUtils.getJsonUtils().toObject(new TypeToken<DataHintBean>() {
            }.getType(), json.toString());
            // mList is updated during parsing, not in postSuccessOnMainThread, and holds only the
            // bean of the latest reply.
            mList.clear();
            mList.add(bean);
            list.add(bean);
            // TextUtils.equals treats null as unequal, so a bean with no msg is reported through
            // fail.
            if (TextUtils.equals(bean.getMsg(), "success")) {
                success(bean.getInfo());
            } else {
                fail(bean.getInfo());
            }

            return list;
        } catch (Exception e) {
            e.printStackTrace();
            // On a parse error the failure code carries the fixed network-error text instead of
            // the server's info.
            fail("网络请求异常");
            return null;
        }
    }

    public List<DataHintBean> getList() {
        return mList;
    }

    /**
     * Left empty because analyzeJson has already stored the bean and sent the result code.
     */
    @Override
    public void postSuccessOnMainThread(List datas, String serviceId) {

    }

    //请求失败
    @Override
    public void postFailedOnMainThread(String serviceId) {
        fail("网络请求异常");
    }

    //返回成功
    public void success(String msg) {
        bridge.bridge(92, null, msg);
    }

    //失败
    public void fail(String msg) {
        bridge.bridge(93, null, msg);
    }
}
