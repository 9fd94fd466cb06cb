/*
 * Sends a signed form post that deletes one child record by id for the current account and reports
 * the outcome. It follows the same flow as the add model: postLoadJson signs a timestamp and
 * nonce, and analyzeJson parses the reply into a single HintBean kept in mList. Results go out
 * through bridge as 62 on success, and as 63 on failure or a failed request; BabysPresenter maps
 * these to delSuccess and delFail.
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

public class DelChildModel extends PostBaseModel {
    List<HintBean> mList = new ArrayList<>();
    public void postLoadJson(String url,String id){
        Random random = new Random();
        int nonce = random.nextInt();
        FormBody.Builder builder = new FormBody.Builder();
        long timestamp = System.currentTimeMillis();
        // Timestamp and nonce are signed as strings and then sent unchanged beside the signature.
        String token = postSignToken(""+timestamp,""+nonce);
        builder.add("signature",token)
                .add("timestamp",""+timestamp)
                .add("nonce",""+nonce)
                .add("accountId",new UserInfoUtils().getAccountId())
                .add("id",id);
        getJsonData(url, builder.build());
    }
    @Override
    public List analyzeJson(String json, String url) {
        Log.d("MLOG",url+json);
        try {
            HintBean list = (HintBean) JsonUtils.getJsonUtils().toObject(new TypeToken<HintBean>() {
            }.getType(),json);
            mList.clear();
            mList.add(list);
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
        bridge.bridge(62,null,hintStr);
    }
    public void postFail(String hintStr){
        bridge.bridge(63,null,hintStr);
    }
}
