/*
 * Submits an order as a signed form POST and turns the JSON reply into one OrderBean plus a
 * success or failure signal. postLoadJson builds the form and passes it to the inherited
 * getJsonData. analyzeJson parses the reply, stores the bean in mList and calls orderSuccess or
 * orderFail. Those two send commands 96 and 97 through the bridge. A failed request reaches
 * postFailedOnMainThread and is also reported as command 97.
 */
package com.project.mmhretail.chat.nurse.model;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.project.mmhretail.chat.base.PostBaseModel;
import com.project.mmhretail.chat.utils.JsonUtils;
import com.project.mmhretail.chat.utils.ToastUtils;
import com.project.mmhretail.chat.utils.UserInfoUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class SubmitOrderModel extends PostBaseModel {
    /**
     * Holds at most one OrderBean, from the latest reply that parsed past the "data" step; each
     * such parse clears it and refills it.
     */
    List<OrderBean> mList = new ArrayList<>();

    public void postLoadJson(String url, String userInfoId, String useCoupon, String userCouponId,
                             String doctorId, String paymentWay) {
        Random random = new Random();
        // nextInt can be negative, so the nonce string may look like "-42". The same timestamp and
        // nonce strings go into the signature and into their own fields.
        int nonce = random.nextInt();

        FormBody.Builder formBodyBuilder = new FormBody.Builder();
        long timestamp = System.currentTimeMillis();
        // Arguments are added exactly as given; no null or empty check happens here.
        formBodyBuilder
                .add("signature", postSignToken(timestamp + "", nonce + ""))
                .add("timestamp", timestamp + "")
                .add("nonce", nonce + "")
                .add("accountId", new UserInfoUtils().getAccountId())
                .add("doctorId", doctorId)
                .add("userInfoId", userInfoId)
                .add("useCoupon", useCoupon)
                .add("paymentWay", paymentWay)
                .add("userCouponId", userCouponId);
        //构建要提交的内容Body
        RequestBody formBody = formBodyBuilder.build();
        getJsonData(url, formBody);
    }

    @Override
    public List analyzeJson(String result, String url) {
        Log.e("MLOG", url + result);
        try {
            JSONObject jsonObject = new JSONObject(result);

            // getString and getJSONObject throw when a key is missing, so a reply without "msg",
            // "info" or "data" ends in the catch block.
            String msg = jsonObject.getString("msg");
            String info = jsonObject.getString("info");
            JSONObject object = jsonObject.getJSONObject("data");
            Type type = new TypeToken<OrderBean>() {
            }.getType();
            OrderBean bean = (OrderBean) JsonUtils.getJsonUtils().toObject(type, object.toString());
            // The bean is stored before msg is checked, so a non-success reply also replaces the
            // list with its data.
            mList.clear();
            mList.add(bean);
            // This is an exact, case-sensitive match: "success" calls orderSuccess(info), while
            // "Success" or any other value calls orderFail(info).
            if (TextUtils.equals(msg, "success")) {
                orderSuccess(info);
            } else {
                orderFail(info);
            }
            return mList;
        } catch (Exception e) {
            e.printStackTrace();
            // On a parse error the view gets command 97 and a toast is shown as well. If the error
            // came before clear, mList keeps its previous content.
            orderFail("订单提交失败");
        }
        ToastUtils.showShortToast("订单提交失败");
        return null;
    }

    public List<OrderBean> getList() {
        return mList;
    }

    /**
     * Does nothing, because analyzeJson has already reported the outcome.
     */
    @Override
    public void postSuccessOnMainThread(List list, String url) {
    }

    @Override
    public void postFailedOnMainThread(String url) {
        orderFail("网络请求异常");
    }

    public void orderSuccess(String msg) {
        bridge.bridge(96, null, msg);
    }

    public void orderFail(String msg) {
        bridge.bridge(97, null, msg);
    }

}
