/*
 * Submits the edited profile fields for the current account as a signed form and reports the
 * result through the bridge as action 18 or 19. All decisions happen in analyzeJson. It parses the
 * reply into a HintBean, stores it as the only element of mList, and makes the bridge call itself,
 * so postSuccessOnMainThread has nothing left to do.
 */
package com.synono.smartlifeapp.myself.model;

import android.text.TextUtils;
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

public class UpdateUserModel extends PostBaseModel {

    List<HintBean> mList;

    public UpdateUserModel() {

        mList = new ArrayList<>();
    }

    public void postLoadJson(String url, String nickName, String sex, String birth, String height, String weight, String province, String city, String area) {

        Random rand = new Random();
        int r1 = rand.nextInt();
        FormBody.Builder builder = new FormBody.Builder();
        long timestamp = System.currentTimeMillis();
        UserInfoUtils userInfoUtils = new UserInfoUtils();
        // The eight profile values are sent as given under fixed field names, after the signing
        // fields and accountId.
        builder
                .add("signature", postSignToken(timestamp + "", r1 + ""))
                .add("timestamp", timestamp + "")
                .add("nonce", r1 + "")
                .add("accountId", userInfoUtils.getAccountId())
                .add("nickName", nickName)
                .add("sex", sex)
                .add("birth", birth)
                .add("height", height)
                .add("weight", weight)
                .add("province", province)
                .add("city", city)
                .add("area", area);

        getJsonData(url, builder.build());
    }

    @Override
    public List analyzeJson(String json, String requestUrl) {

        Log.d("MLOG", requestUrl + json);
        try {
            HintBean bean = JsonUtils.getJsonUtils().toObject(new TypeToken<HintBean>() {}.getType(), json);

            // mList is cleared and refilled here, and that same list object is returned, so
            // getList and the returned value are one list.
            mList.clear();
            mList.add(bean);
            // TextUtils.equals is null-safe, so a missing msg counts as failure and sends info
            // with action 19.
            if (TextUtils.equals(bean.getMsg(), "success")) postSuccess(bean.getInfo());
            else postFail(bean.getInfo());
            return mList;
        } catch (Exception e) {
            e.printStackTrace();
            postFail("网络请求异常");
        }
        return null;
    }

    public List<HintBean> getList() {
        return mList;
    }

    @Override
    public void postSuccessOnMainThread(List list, String requestUrl) {
    }

    @Override
    public void postFailedOnMainThread(String requestUrl) {

        postFail("网络请求异常");
    }

    public void postSuccess(String msg) {
        bridge.bridge(18, null, msg);
    }

    public void postFail(String msg) {
        bridge.bridge(19, null, msg);
    }
}
