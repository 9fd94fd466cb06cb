/*
 * Sends one leave message as a signed form, with the current account as sender and the given
 * receiver, content and type, then reports the result by message type. The type is appended to the
 * url after '#'. analyzeJson passes the url to typeOf and, when msg is "success", sends the
 * success code at once: "1" text, "2" audio, "3" image or "4" video. The whole reply is then
 * mapped to a HintBean list. postSuccessOnMainThread stores that list in mList and, when its
 * bean's msg is "fail", sends the matching failure code with the bean's info.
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

import org.json.JSONObject;

//发送留言消息
public class SendLeaveMsgModel extends PostBaseModel {
    List<HintBean> mList = new ArrayList<>();

    //加载新的数据
    public void postLoadJson(String url, String receiverId, String content, String msgType) {
        Random random = new Random();
        int nonce = random.nextInt();
        FormBody.Builder builder = new FormBody.Builder();
        long timStamp = System.currentTimeMillis();
        UserInfoUtils utils = new UserInfoUtils();
        builder
                .add("signature", postSignToken(timStamp + "", nonce + ""))
                .add("timestamp", timStamp + "")
                .add("nonce", nonce + "")
                .add("senderId", utils.getAccountId())
                .add("receiverId", receiverId)
                .add("content", content)
                .add("msgType", msgType);
        // Logs each field. Each builder.build() call makes a new FormBody from the same fields, so
        // the body sent below is built separately and holds the same values.
        for (int i = 0; i < builder.build().size(); i++) {
            Log.e("MLOG", builder.build().name(i) + ":" + builder.build().value(i));

        }

        // The type goes as the url's fragment; see typeOf.
        getJsonData(url + "#" + msgType, builder.build());

    }

    //解析json字符串
    @Override
    public List<HintBean> analyzeJson(String json, String url) {
        Log.e("MLOG", url + json);
        try {
            JSONObject jsonObject = new JSONObject(json);
            String info = jsonObject.getString("info");
            String msg = jsonObject.getString("msg");
            // Success codes are sent here during parsing. Failure codes wait for
            // postSuccessOnMainThread, which checks for the literal "fail"; any other msg only
            // gets a toast.
            if (TextUtils.equals(msg, "success")) {
                switch (typeOf(url)) {
                    case "3":
                        postImgSuccess(info);
                        break;
                    case "2":
                        postAudioSuccess(info);
                        break;
                    case "4":
                        postVideoSuccess(info);
                        break;
                    case "1":
                        postTextSuccess(info);
                        break;
                }
            } else {
                ToastUtils.showShortToast(info);
            }
            List<HintBean> list = new ArrayList<>();
            // The whole reply JSON is mapped to the bean, not a nested "data" object.
            HintBean bean = JsonUtils.getJsonUtils().toObject(new TypeToken<HintBean>() {
            }.getType(), json.toString());
            list.add(bean);
            return list;

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("MLOG", e.getMessage());
            // A parse error sends no code through bridge, so the caller hears nothing for this
            // send.
            return null;
        }

    }

    //返回成功
    public void postImgSuccess(String msg) {
        bridge.bridge(30, null, msg);
    }

    //失败
    public void postImgFail(String msg) {
        bridge.bridge(31, null, msg);
    }

    //返回成功
    public void postVideoSuccess(String msg) {
        bridge.bridge(34, null, msg);
    }

    //失败
    public void postVideoFail(String msg) {
        bridge.bridge(35, null, msg);
    }

    //返回成功
    public void postAudioSuccess(String msg) {
        bridge.bridge(32, null, msg);
    }

    //失败
    public void postAudioFail(String msg) {
        bridge.bridge(33, null, msg);
    }

    //返回成功
    public void postTextSuccess(String msg) {
        bridge.bridge(36, null, msg);
    }

    //失败
    public void postTextFail(String msg) {
        bridge.bridge(37, null, msg);
    }

    public List<HintBean> getHintList() {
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
        // A null list changes nothing and sends no code.
        if (datas != null) {
            //发送失败list集合刷新或者集合有值正常情况
            mList.clear();
            mList.addAll(datas);
            // Only the first bean is checked; analyzeJson returns a list of exactly one bean built
            // from the reply.
            if (TextUtils.equals(mList.get(0).getMsg(), "fail")) {
                // typeOf on serviceId chooses the failure code. Any type other than "1" to "4" is
                // ignored even when the send failed.
                switch (typeOf(serviceId)) {
                    //type 1文本2语音 3图片 4视频
                    case "3":
                        postImgFail(mList.get(0).getInfo());
                        break;
                    case "2":

                        postAudioFail(mList.get(0).getInfo());
                        break;
                    case "4":
                        postVideoFail(mList.get(0).getInfo());
                        break;
                    case "1":
                        postTextFail(mList.get(0).getInfo());
                        break;
                }
            }

        }

    }

    //请求失败
    @Override
    public void postFailedOnMainThread(String serviceId) {
        // Request failures use the same type routing with the fixed network-error text; "1" sends
        // code 37.
        switch (typeOf(serviceId)) {
            //type 1文本2语音 3图片 4视频
            case "3":
                postImgFail("网络请求异常");
                break;
            case "2":
                postAudioFail("网络请求异常");
                break;
            case "4":
                postVideoFail("网络请求异常");
                break;
            case "1":
                postTextFail("网络请求异常");
                break;
        }
    }
}
