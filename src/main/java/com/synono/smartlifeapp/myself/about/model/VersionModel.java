/*
 * Fetches the latest app version by POSTing a signed form and turns the JSON reply into a list of
 * VersionBean. postLoadJson builds a signature from the current timestamp and a random nonce, and
 * the request runs through PostBaseModel.getJsonData. analyzeJson parses the reply, and
 * postSuccessOnMainThread replaces mList and signals success over the bridge with code 64. Every
 * failure path, including a non-success reply, a parse error or a network failure, sends code 65
 * with a message.
 */
package com.synono.smartlifeapp.myself.about.model;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.project.mmhretail.chat.utils.JsonUtils;
import com.project.mmhretail.chat.base.PostBaseModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import okhttp3.FormBody;

import org.json.JSONObject;

public class VersionModel extends PostBaseModel {


    /**
     * Reused across requests; each successful reply clears it and refills it, and callers read it
     * through getmList.
     */
    List<VersionBean> mList=new ArrayList<>();

    public void postLoadJson(String url) {
        FormBody.Builder builder=new FormBody.Builder();
        Random random=new Random();
        // The nonce can be any int, negative included, and is sent as its decimal string.
        int nonce=random.nextInt();
        long timeMillis = System.currentTimeMillis();
        // The signature is computed from exactly the timestamp and nonce strings posted alongside
        // it, so both must come from these same variables.
        String signature = postSignToken(timeMillis + "", nonce + "");


        builder.add("signature",signature)
                .add("timestamp",timeMillis+"")
                .add("nonce",nonce+"");
        getJsonData(url,builder.build());
    }

    @Override
    public List analyzeJson(String json, String path) {
        Log.e("MLOG",path+json);
        List<VersionBean> list=null;
        try {
            JSONObject jsonObject=new JSONObject(json);
            String msg = jsonObject.getString("msg");
            String info=jsonObject.getString("info");
            // Only an exact "success" counts; any other msg passes the server's info text to fail
            // and returns null.
            if (TextUtils.equals(msg,"success")){
                // "data" is read as a single JSON object, so the returned list holds at most one
                // VersionBean.
                JSONObject jsonArray = jsonObject.getJSONObject("data");
                list=new ArrayList<>();
                VersionBean  versionBean=(VersionBean) JsonUtils.getJsonUtils().toObject(new TypeToken<VersionBean>(){}.getType(),jsonArray.toString());
                list.add(versionBean);
            }else {
                fail(info);
            }

        }catch (Exception e){
            e.printStackTrace();
            fail("网络请求异常");
            list=null;
        }
        return list;
    }

    public List<VersionBean> getmList() {
        return mList;
    }

    @Override
    public void postSuccessOnMainThread(List list, String path) {
        if (list!=null){
            mList.clear();
            mList.addAll(list);
            returnSuccess("");
        }
    }

    public void returnSuccess(String s) {
        bridge.bridge(64,null,s);
    }

    public void fail(String infodata) {
        bridge.bridge(65,null,infodata);
    }

    @Override
    public void postFailedOnMainThread(String path) {
        fail("网络请求异常");
    }
}
