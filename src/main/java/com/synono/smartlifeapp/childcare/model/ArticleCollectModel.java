/*
 * Sends a signed form POST that toggles collection of one article for the current account, and
 * reports the outcome through the inherited bridge. postLoadJson signs a fresh timestamp and
 * random nonce with postSignToken, adds the account and advertisement ids, and hands the body to
 * getJsonData. analyzeJson parses the reply into one CollectBean, stored as the only entry of
 * mList, which getList exposes so the new collected state can be read. Success goes out as bridge
 * code 28 and failure as code 29, with the server's info text as the hint.
 */
package com.synono.smartlifeapp.childcare.model;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.project.mmhretail.chat.utils.JsonUtils;
import com.synono.smartlifeapp.utils.UserInfoUtils;
import com.project.mmhretail.chat.base.PostBaseModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import okhttp3.FormBody;

public class ArticleCollectModel extends PostBaseModel {
    List<CollectBean> mList = new ArrayList<>();

    public void postLoadJson(String url, String advertisementId) {
        Random random = new Random();
        // nextInt covers the whole int range, so the nonce can be negative; it is sent as decimal
        // text.
        int nonce = random.nextInt();
        //Post参数方法
        FormBody.Builder builder = new FormBody.Builder();
        long timestamp = System.currentTimeMillis();

        builder.add("signature", postSignToken(timestamp + "", nonce + ""))
                .add("timestamp", timestamp + "")
                .add("nonce", nonce + "")
                .add("accountId", new UserInfoUtils().getAccountId())
                .add("advertisementId",advertisementId);
        getJsonData(url, builder.build());
    }

    @Override
    public List analyzeJson(String jsonStr, String url) {
        Log.e("MLOG",url+jsonStr);
        try {
           CollectBean collectBean = JsonUtils.getJsonUtils().toObject(new TypeToken<CollectBean>(){}.getType(), jsonStr);
            // Clearing first keeps mList at exactly one bean, the latest reply.
            mList.clear();
            mList.add(collectBean);
            // Only a msg of exactly "success" counts as success; the info text is forwarded either
            // way.
            if(TextUtils.equals(collectBean.getMsg(),"success")){
                postSuccess(collectBean.getInfo());
            }else {
                postFail(collectBean.getInfo());
            }
            return mList;
        }catch (Exception e){
            e.printStackTrace();
            // A parse error reports failure with a fixed hint and returns null instead of the
            // list.
            postFail("网络请求异常");
        }
        return null;
    }

    public List<CollectBean> getList() {
        return mList;
    }

    @Override
    public void postSuccessOnMainThread(List list, String url) {

    }

    @Override
    public void postFailedOnMainThread(String url) {
        postFail("网络请求异常");
    }
    public void postSuccess(String hintStr) {
        bridge.bridge(28, null, hintStr);
    }

    public void postFail(String hintStr) {
        bridge.bridge(29, null, hintStr);
    }
}
