/*
 * Sends a signed form post that edits an existing child, picked by id, with new name, sex, birth
 * and age values, and reports the result. postLoadJson builds the form and calls the inherited
 * getJsonData. analyzeJson turns the reply into one HintBean in mList and signals bridge with 60
 * when msg is "success" and 61 otherwise; a failed request is also sent as 61. AddChildPresenter
 * owns this model and routes 60 and 61 to updateSuccess and updateFail.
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

public class UpdateChildModel extends PostBaseModel {
    List<HintBean> mList = new ArrayList<>();
    public void postLoadJson(String url,String babyName,String sex,String birth,String age,String id){
        Log.e("MLOG","babyName:"+babyName+",sex:"+sex+",accountId:"+new UserInfoUtils().getAccountId()+",birth:"+birth+",age:"+age+",String:"+id);
        Random random = new Random();
        int nonce = random.nextInt();
        FormBody.Builder builder = new FormBody.Builder();
        long timestamp = System.currentTimeMillis();
        String token = postSignToken(""+timestamp,""+nonce);
        // Unlike the add form, this one carries id, which picks the record to change; the
        // signature covers only timestamp and nonce, not the child fields.
        builder.add("signature",token)
                .add("timestamp",""+timestamp)
                .add("nonce",""+nonce)
                .add("accountId",new UserInfoUtils().getAccountId())
                .add("babyName",babyName)
                .add("sex",sex)
                .add("birth",birth)
                .add("id",id)
                .add("age",age);
        getJsonData(url, builder.build());
    }
    @Override
    public List analyzeJson(String json, String url) {
        Log.e("MLOG",url+json);
        try {
            HintBean list = (HintBean) JsonUtils.getJsonUtils().toObject(new TypeToken<HintBean>() {
            }.getType(),json);
            mList.clear();
            mList.add(list);
            // TextUtils.equals returns false for a null msg, so a reply without msg goes to
            // postFail with its info text.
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
        // This path has no server reply, so a fixed network-error hint is passed instead of info
        // text.
        postFail("网络请求异常");
    }
    public void postSuccess(String hintStr){
        bridge.bridge(60,null,hintStr);
    }
    public void postFail(String hintStr){
        bridge.bridge(61,null,hintStr);
    }

}
