/*
 * Sends a signed form with the account id, message type and message, then maps the reply's "data"
 * object to a single GetIMItemBean. analyzeJson returns a one-element list, or null after
 * reporting failure. postSuccessOnMainThread replaces mList with that list and sends code 90
 * through bridge. Parse and network failures send code 91. Callers read the bean from getmList
 * after code 90 arrives.
 */
package com.project.mmhretail.chat.nurse.model;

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

import org.json.JSONObject;

//用户加载详情数据
public class GetIMModel extends PostBaseModel {
    /**
     * Holds the bean from the latest successful reply; each reply replaces it rather than adding
     * to it.
     */
    List<GetIMItemBean> mList = new ArrayList<>();

    //加载新的数据
    public void postLoadJson(String url, String msgType, String msg) {
        FormBody.Builder builder = new FormBody.Builder();
        Random random = new Random();
        // The same nonce and millisecond timestamp are sent as fields and passed to postSignToken,
        // so the signature is built from the values actually sent.
        int nonce = random.nextInt();
        long timStamp = System.currentTimeMillis();
        UserInfoUtils utils = new UserInfoUtils();
        builder
                .add("signature", postSignToken(timStamp + "", nonce + ""))
                .add("timestamp", timStamp + "")
                .add("nonce", nonce + "")
                .add("accountId", utils.getAccountId())
                .add("msgType", msgType)
                .add("msg", msg);

        getJsonData(url, builder.build());

    }

    //解析json字符串
    @Override
    public List analyzeJson(String json, String url) {
        Log.e("MLOG", url + json);
        try {
            JSONObject jsonObject = new JSONObject(json);
            String msg = jsonObject.getString("msg");
            String info = jsonObject.getString("info");
            // The info text is toasted before "data" is read, so it still shows when the mapping
            // below throws.
            ToastUtils.showShortToast(info);
            JSONObject object = jsonObject.getJSONObject("data");
            List<GetIMItemBean> list = new ArrayList<>();
            GetIMItemBean bean = JsonUtils.getJsonUtils().toObject(new TypeToken<GetIMItemBean>() {
            }.getType(), object.toString());
            list.add(bean);


            return list;

        } catch (Exception e) {
            e.printStackTrace();
            fail("网络请求异常");
            // A null result is the case postSuccessOnMainThread ignores, so mList keeps its
            // earlier content.
            return null;
        }

    }

    //解析成功添加到List集合
    public List<GetIMItemBean> getmList() {
        return mList;
    }


    /**
     * 请求成功
     *
     * @param datas     集合
     * @param serviceId 请求走id
     */
    @Override
    public void postSuccessOnMainThread(List datas, String serviceId) {
        //list等于空判断服务器有错误
        if (datas != null) {
            // Clearing before addAll keeps the list to the beans of one reply, which analyzeJson
            // makes a single bean.
            mList.clear();
            mList.addAll(datas);
            returnSuccess("");
        }

    }

    //返回成功
    public void returnSuccess(String msg) {
        bridge.bridge(90, null, msg);
    }

    //失败
    public void fail(String msg) {
        bridge.bridge(91, null, msg);
    }

    //请求失败
    @Override
    public void postFailedOnMainThread(String serviceId) {
        fail("网络请求异常");
    }
}
