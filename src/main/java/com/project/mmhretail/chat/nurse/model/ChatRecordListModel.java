/*
 * Loads the message history between the signed-in account and receiverId twenty rows per page,
 * parses the rows array into IMMessage objects and merges each page into mList in ascending time
 * order. Results go out through bridge codes 14, 15 and 5. A failed page steps page back, so the
 * next loadMore asks for that page again.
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

public class ChatRecordListModel extends PostBaseModel {
    int page = 1;
    List<IMMessage> mList = new ArrayList<>();

    /**
     * receiverId is sent as given; the caller chooses the page with refresh or loadMore first.
     */
    public void postLoadJson(String base_url, String receiverId) {
        int nonce = new Random().nextInt();
        FormBody.Builder builder = new FormBody.Builder();
        long timestamp = System.currentTimeMillis();
        builder.add("signature", postSignToken(timestamp + "", nonce + ""))
                .add("timestamp", timestamp + "")
                .add("nonce", nonce + "")
                .add("accountId", new UserInfoUtils().getAccountId())
                .add("receiverId", receiverId)
                .add("rows", "20")
                .add("page", page + "");
        getJsonData(base_url, builder.build());
    }

    @Override
    public List analyzeJson(String json, String base_url) {
        Log.e("MLOG", base_url + json);
        List<IMMessage> list = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray array = jsonObject.getJSONArray("rows");
            String data = array.toString();
            list = JsonUtils.getJsonUtils().toObject(new TypeToken<List<IMMessage>>() {
            }.getType(), data);

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("MLOG", e.getMessage());
            showFail("网络请求异常");
        }
        return list;
    }

    @Override
    public void postSuccessOnMainThread(List OBJList, String base_url) {
        if (OBJList != null) {
            // Page 1 drops the held messages before the merge.
            if (page == 1) {
                mList.clear();
            }
            List<IMMessage> list = OBJList;

            if (list.size() == 0) {
                bridge.bridge(15, list, "");
            } else {
                // New rows go in front of the held ones, then the stable sort orders them all by
                // time. Held messages at 10:05 and 10:06 plus a page at 10:01 and 10:02 give
                // 10:01, 10:02, 10:05, 10:06, and equal times keep their inserted order.
                mList.addAll(0, list);
                Collections.sort(mList, new Comparator<IMMessage>() {
                    @Override
                    public int compare(IMMessage o1, IMMessage o2) {

                        // TimeUtils.date2TimeStamp gives boxed timestamps. The > operator unboxes
                        // them, and equality uses longValue because == on two boxed objects
                        // compares references, not numbers.
                        return TimeUtils.date2TimeStamp(o1.getTime()) > TimeUtils.date2TimeStamp(o2.getTime()) ? 1 :
                                TimeUtils.date2TimeStamp(o1.getTime()).longValue() == TimeUtils.date2TimeStamp(o2.getTime()).longValue() ? 0 : -1;
                    }
                });

                bridge.bridge(14, mList, "");
            }
        } else {
            // Undoes loadMore's increment so the failed page is requested again; page never drops
            // below 1.
            if (page > 1) {
                page--;
            }
            showFail("");
        }

    }

    public void noMore() {
        bridge.bridge(15, null, "");
    }

    @Override
    public void postFailedOnMainThread(String base_url) {
        if (page > 1) {
            page--;
        }
        showFail("网络请求异常");
    }

    public void loadMore() {
        page++;
    }

    public void refresh() {
        page = 1;
    }

    public void showSuccess(String msg) {
        bridge.bridge(14, null, msg);
    }

    public void showFail(String msg) {
        bridge.bridge(5, null, msg);
    }

    public List<IMMessage> getmList() {
        return mList;
    }
}
