/*
 * Sends a signed form that sets the current account's head image URL and relays the server's
 * verdict. Here analyzeJson only parses the whole reply into a HintBean. postSuccessOnMainThread
 * then reads its msg and reports action 98 with the reply's info when msg is "success", otherwise
 * action 99.
 */
package com.synono.smartlifeapp.myself.model;

import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.project.mmhretail.chat.nurse.model.HintBean;
import com.project.mmhretail.chat.utils.JsonUtils;
import com.synono.smartlifeapp.utils.UserInfoUtils;
import com.project.mmhretail.chat.base.PostBaseModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import okhttp3.FormBody;

public class UpdateImgModel extends PostBaseModel {
    List<HintBean> mList;

    public UpdateImgModel() {
        mList = new ArrayList<>();
    }

    public void postLoadJson(String url, String imgUrl) {
        FormBody.Builder builder = new FormBody.Builder();
        Random rand = new Random();
        int r1 = rand.nextInt();
        UserInfoUtils userInfoUtils = new UserInfoUtils();
        long timestamp = System.currentTimeMillis();

        // accountId is read through a new UserInfoUtils at send time, next to the signing fields
        // and the image URL.
        builder.add("signature", postSignToken(timestamp + "", r1 + ""))
                .add("timestamp", timestamp + "")
                .add("nonce", r1 + "")
                .add("headImg", imgUrl)
                .add("accountId", userInfoUtils.getAccountId());

        getJsonData(url, builder.build());
    }


    @Override
    public List analyzeJson(String json, String requestUrl) {
        Log.e("MLOG", requestUrl + json);
        try {
            // The whole reply body, not a data sub-object, is mapped into HintBean. A parse
            // failure reports 99 with the fixed network-error message and returns null.
            List<HintBean> h = new ArrayList<>();
            HintBean bean = JsonUtils.getJsonUtils().toObject(new TypeToken<HintBean>() {
            }.getType(), json);
            h.add(bean);
            return h;
        } catch (Exception e) {
            e.printStackTrace();
            fail("网络请求异常");
        }

        return null;
    }

    public List<HintBean> getmList() {
        return mList;
    }

    @Override
    public void postSuccessOnMainThread(List list, String requestUrl) {
        if (list != null) {
            mList.clear();
            mList.addAll(list);
            // Only the first element is inspected, and "success".equals tolerates a null msg,
            // which counts as failure.
            if ("success".equals(mList.get(0).getMsg()))
                returnSuccess(mList.get(0).getInfo());
            else
                fail(mList.get(0).getInfo());
        }
    }

    public void returnSuccess(String mes) {
        bridge.bridge(98, null, mes);
    }

    public void fail(String mes) {
        bridge.bridge(99, null, mes);
    }

    @Override
    public void postFailedOnMainThread(String requestUrl) {
        fail("网络请求异常");
    }
}
