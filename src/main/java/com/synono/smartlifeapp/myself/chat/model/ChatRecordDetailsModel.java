/*
 * Loads the message records of one chat session, ten per page, through a signed form POST, and
 * keeps every page loaded so far in one list. The presenter sets the page with refresh or loadMore
 * and then calls postLoadJson. analyzeJson turns the reply's "rows" array into records, and
 * postSuccessOnMainThread merges them and reports code 14 (list ready), 15 (nothing new) or 5
 * (failure).
 */
package com.synono.smartlifeapp.myself.chat.model;

import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.synono.smartlifeapp.utils.UserInfoUtils;
import com.project.mmhretail.chat.base.PostBaseModel;
import com.project.mmhretail.chat.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatRecordDetailsModel extends PostBaseModel {
    /**
     * Page sent with the next request: 1 after refresh, raised by loadMore before the request, and
     * lowered again when that request fails, never below 1.
     */
    int page=1;
    /**
     * Same list object for the model's whole life, handed out by getmList and only cleared or
     * appended to, so holders of it see each update.
     */
    List<MessageRecord>mList=new ArrayList<>();
    public void postLoadJson(String url,String sessionId){
        Random succsee = new Random();
        int randomSuccess = succsee.nextInt();
        // Timestamp and nonce are made once and sent both inside the signature and as their own
        // fields, so the two always match; the nonce may be any int, negative too.
        FormBody.Builder builder = new FormBody.Builder();
        long timeStamp = System.currentTimeMillis();
        //设置参数
        builder.add("signature", postSignToken(timeStamp+"", randomSuccess+""))
                .add("timestamp", timeStamp+"")
                .add("nonce", randomSuccess+"")
                .add("accountId", new UserInfoUtils().getAccountId())
                .add("sessionId", sessionId)
                .add("rows", "10")
                .add("page", page+"");

        getJsonData(url,builder.build());
    }
    @Override
    public List analyzeJson(String json, String url) {
        // Stays null when the text isn't JSON or lacks "rows"; a null list takes the failure
        // branch in postSuccessOnMainThread.
        List<MessageRecord> messageRecordList=null;
        Log.e("MLOG",url+json);
        try {
            JSONObject jsonObject=new JSONObject(json);
            JSONArray jsonArray=jsonObject.getJSONArray("rows");
              messageRecordList= (List<MessageRecord>) JsonUtils.getJsonUtils().toObject(new TypeToken<List<MessageRecord>>(){}.getType(),jsonArray.toString());
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("MLOG",e.getMessage());
            showFail("网络请求异常");
        }
        return messageRecordList;
    }

    public void noMore() {
        bridge.bridge(15,null,"");
    }

    public void loadMore() {
        page++;
    }

    public void refresh() {
        page=1;
    }

    public void showSuccess(String msg) {
        bridge.bridge(14,null,msg);
    }

    public void showFail(String msg) {
        bridge.bridge(5,null,msg);
    }

    public List<MessageRecord> getmList() {
        return mList;
    }

    @Override
    public void postSuccessOnMainThread(List list, String url) {
        if(list!=null){
            // Page 1 replaces the list, later pages extend it: refresh plus 4 records leaves 4,
            // then loadMore plus 10 more leaves 14.
            if(page==1){
                mList.clear();
            }
            if(list.size()==0){
                bridge.bridge(15,list,"");
            }else{
                mList.addAll(list);
                bridge.bridge(14,mList,"");
            }
        }else{
            // Undo loadMore's increment: if page 3 fails, page drops to 2, so the next loadMore
            // asks for page 3 again.
            if (page > 1) page--;
            showFail("");
        }
    }

    @Override
    public void postFailedOnMainThread(String url) {
        if (page > 1) page--;
        showFail("网络请求异常");
    }
}
