/*
 * Loads one page of leave messages for a base message id, 20 rows per page, and keeps everything
 * loaded in mList sorted by send time. loadMore and refresh only move the page counter, so one of
 * them must be called before postLoadJson to choose the page. A non-empty page is merged, sorted
 * and sent with code 14. An empty page sends code 15. A parse error, a null result or a failed
 * request sends code 5.
 */
package com.project.mmhretail.chat.nurse.model;

import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.project.mmhretail.chat.base.PostBaseModel;
import com.project.mmhretail.chat.common.view.chat.IMMessage;
import com.project.mmhretail.chat.utils.JsonUtils;
import com.project.mmhretail.chat.utils.TimeUtils;
import com.project.mmhretail.chat.utils.UserInfoUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class LeaveChatListModel extends PostBaseModel {

    /**
     * One-based page sent with each request; page 1 also makes postSuccessOnMainThread discard
     * earlier messages.
     */
    int page = 1;
    //存放数据源的
    List<IMMessage> mList = new ArrayList<>();

    //加载新的数据
    public void postLoadJson(String url, String id) {
        Random random = new Random();
        int nonce = random.nextInt();
        FormBody.Builder builder = new FormBody.Builder();
        long timStamp = System.currentTimeMillis();
        UserInfoUtils utils = new UserInfoUtils();
        builder
                .add("signature", postSignToken(timStamp + "", nonce + ""))
                .add("timestamp", timStamp + "")
                .add("nonce", nonce + "")
                .add("accountId", utils.getAccountId())
                .add("baseLeaveMessageId", id)
                .add("rows", 20 + "")
                .add("page", page + "");

        getJsonData(url, builder.build());

    }

    //解析json字符串
    @Override
    public List analyzeJson(String json, String url) {
        Log.e("MLOG", url + json);
        // Stays null when "rows" is missing or cannot be mapped; postSuccessOnMainThread treats
        // null as failure.
        List<IMMessage> list = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray jsonArray = jsonObject.getJSONArray("rows");
            list = JsonUtils.getJsonUtils().toObject(new TypeToken<List<IMMessage>>() {
                    }.getType(), jsonArray.toString()
            );
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("MLOG", e.getMessage());
            showFail("网络请求异常");
        }

        return list;
    }

    //没有更多了
    public void noMore() {
        bridge.bridge(15, null, "");
    }

    //加载跟多
    public void loadMore() {
        // Only advances the counter; the new page is requested by the next postLoadJson call.
        page++;
    }

    //刷新
    public void refresh() {
        // Resets to page 1 so the next successful load replaces mList instead of adding to it.
        page = 1;
    }

    //返回成功
    public void showSuccess(String msg) {
        bridge.bridge(14, null, msg);
    }

    //返回失败
    public void showFail(String msg) {
        bridge.bridge(5, null, msg);
    }

    //解析成功添加到List集合
    public List<IMMessage> getmList() {
        return mList;
    }


    /**
     * 请求成功
     *
     * @param datas     集合
     * @param serviceId 请求走id
     */
    @Override
    public void postSuccessOnMainThread(final List datas, String serviceId) {
        //list等于空判断服务器有错误
        if (datas != null) {
            // On the first page old messages are dropped, so a refresh does not duplicate them;
            // later pages add to what is loaded.
            if (page == 1) {
                mList.clear();
            }
            // An empty page sends code 15 with the empty list and adds nothing. On page 1 mList
            // has just been cleared.
            if (datas.size() == 0) {
                bridge.bridge(15, datas, "");
            } else {
                //list集合有值正常情况
                mList.addAll(0, datas);
                //时间排序传过去的有可能时间一样
                Collections.sort(mList, new Comparator<IMMessage>() {
                    @Override
                    public int compare(IMMessage o1, IMMessage o2) {
                        //真正时间排序(返回值升序)
                        return TimeUtils.date2TimeStamp(o1.getSendTime()) > TimeUtils.date2TimeStamp(o2.getSendTime()) ? 1 : TimeUtils.date2TimeStamp(o1.getSendTime()).longValue() == TimeUtils.date2TimeStamp(o2.getSendTime()).longValue() ? 0 : -1;
                    }
                });
                // Sends the whole merged list, not only the new page.
                bridge.bridge(14, mList, "");
            }
        } else {
            showFail("");
        }

    }

    //请求失败
    @Override
    public void postFailedOnMainThread(String serviceId) {
        showFail("网络请求异常");
    }


}
