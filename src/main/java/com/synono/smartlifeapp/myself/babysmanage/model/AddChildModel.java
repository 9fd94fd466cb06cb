/*
 * Sends a signed form post that adds a child for the current account and turns the server's reply
 * into a success or failure hint. postLoadJson builds the form and hands it to the inherited
 * getJsonData. The reply comes back through analyzeJson, which keeps the parsed bean in mList and
 * reports through bridge with code 22 on success or 23 otherwise. A failed request reaches
 * postFailedOnMainThread and is also reported as 23. setBridge must be called before a post, as
 * AddChildPresenter does in its constructor.
 */
package com.synono.smartlifeapp.myself.babysmanage.model;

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

public class AddChildModel extends PostBaseModel {
    List<HintBean> mList = new ArrayList<>();
    public void postLoadJson(String url,String babyName,String sex,String birth,String age){
        Log.e("MLOG","babyName:"+babyName+",sex:"+sex+",accountId:"+new UserInfoUtils().getAccountId()+",birth:"+birth+",age:"+age);
        Random random = new Random();
        // nextInt spans the whole int range, so the nonce may be negative; for example, -42 is
        // sent as "-42".
        int nonce = random.nextInt();
        FormBody.Builder builder = new FormBody.Builder();
        long timestamp = System.currentTimeMillis();
        // The signature is made from the same timestamp and nonce strings that are added below, so
        // any change to one must be made to both.
        String token = postSignToken(""+timestamp,""+nonce);
        builder.add("signature",token)
                .add("timestamp",""+timestamp)
                .add("nonce",""+nonce)
                .add("accountId",new UserInfoUtils().getAccountId())
                .add("babyName",babyName)
                .add("sex",sex)
                .add("birth",birth)
                .add("age",age);
        getJsonData(url, builder.build());
    }
    @Override
    public List analyzeJson(String json, String url) {
        Log.d("MLOG",url+json);
        try {
            HintBean list = (HintBean) JsonUtils.getJsonUtils().toObject(new TypeToken<HintBean>() {
            }.getType(),json);
            // Clearing first keeps mList at one bean, the latest reply.
            mList.clear();
            mList.add(list);
            // Only an exact msg of "success" counts, and TextUtils.equals gives false for a null
            // msg, so a reply without msg is reported as failure.
            if (TextUtils.equals(list.getMsg(),"success")){
                postSuccess(list.getInfo());
            }else {
                postFail(list.getInfo());
            }
            return mList;
        } catch (Exception e) {
            e.printStackTrace();
            postFail("网络请求异常");
        }
        return null;

    }
    public List<HintBean> getList(){
        return mList;
    }
    @Override
    public void postSuccessOnMainThread(List list, String url) {
    }
    @Override
    public void postFailedOnMainThread(String url) {
        postFail("网络请求异常");
    }
    public void postSuccess(String hintStr){
        bridge.bridge(22,null,hintStr);
    }
    public void postFail(String hintStr){
        bridge.bridge(23,null,hintStr);
    }
}
