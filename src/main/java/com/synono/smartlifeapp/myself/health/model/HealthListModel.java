/*
 * Posts a signed form request for one kind of health records and turns the reply's rows array into
 * HealthItemBean objects. A subclass per kind overrides postSuccessOnMainThread to copy the parsed
 * list into its own list field, while the base version does nothing. Results and errors reach the
 * presenter only as bridge action codes: 14 from showSuccess, 5 from showFail, 15 from noMore.
 */
package com.synono.smartlifeapp.myself.health.model;

import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.synono.smartlifeapp.utils.UserInfoUtils;
import com.project.mmhretail.chat.base.PostBaseModel;
import com.project.mmhretail.chat.utils.JsonUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class HealthListModel extends PostBaseModel {

    /**
     * Starts at 1; loadMore adds one and refresh resets it, and only the next postLoadJson sends
     * the new value.
     */
    int page = 1;
    String mType = "";

    /**
     * All eight lists live in the base class so each subclass can fill its own; the getters return
     * these same objects, not copies, so a caller's reference sees every later refill.
     */
    List<HealthItemBean> mTemList = new ArrayList<>();
    List<HealthItemBean> mSpyList = new ArrayList<>();
    List<HealthItemBean> mGlucoseList = new ArrayList<>();
    List<HealthItemBean> mBabyVoiceList = new ArrayList<>();
    List<HealthItemBean> mWalkList = new ArrayList<>();
    List<HealthItemBean> mSleepList = new ArrayList<>();
    List<HealthItemBean> mWeightList = new ArrayList<>();
    List<HealthItemBean> mOxygenList = new ArrayList<>();

    /**
     * 获取数据读取
     */
    public void postLoadJson(String url,String type,String baseUserFamilyId,String year,String moth){
        mType = type;
        Random random = new Random();
        int rand = random.nextInt();
        FormBody.Builder builder = new FormBody.Builder();
        String signature = "";
        long timestamp = System.currentTimeMillis();
        Calendar cale = Calendar.getInstance();
        String tT = timestamp + "";
        String randStr = rand + "";
        // The signature is computed from the exact timestamp and nonce strings posted below, so
        // both are built once and reused; nextInt may be negative, giving a nonce such as "-42".
        signature = postSignToken(tT, randStr);
        // userAccountId and accountId carry the same account id, rows asks for 100 records per
        // page, and moth is posted under the key month.
        builder
                .add("signature", signature)
                .add("timestamp", "" + tT)
                .add("nonce", "" + randStr)
                .add("userAccountId",new UserInfoUtils().getAccountId())
                .add("accountId",new UserInfoUtils().getAccountId())
                .add("baseUserFamilyId",baseUserFamilyId)
                .add("type",type)
                .add("rows","100")
                .add("year", year)
                .add("month", moth)
                .add("timeOrder", "0")
                .add("page", "" + page);
        getJsonData(url, builder.build());
    }

    @Override
    public List analyzeJson(String json,String url) {

        List<HealthItemBean> list = null;
        Log.e("MLOG",url+json);
        try{
            // Only the rows array is read; a reply without that key or with malformed JSON throws
            // and lands in the catch below.
            JSONArray araayList = new JSONObject(json).getJSONArray("rows");
            list = (List) JsonUtils.getJsonUtils().toObject(
                    new TypeToken<List<HealthItemBean>>() {}.getType(),
                    araayList.toString());
        }catch (Exception e){
            e.printStackTrace();
            Log.e("MLOG",e.getMessage());
            // On any parse error this reports failure and the method returns null, which each
            // subclass's postSuccessOnMainThread skips.
            showFail("网络请求异常");
        }

        return list;
    }
    @Override
    public void postSuccessOnMainThread(List list,String url) {

    }
    @Override
    public void postFailedOnMainThread(String url) {
        showFail("网络请求异常");
    }

    public void noMore(){
        bridge.bridge(15,null,"");
    }
    public void loadMore(){
        page = page +1;
    }
    public void refresh(){
        page = 1;
    }
    public void showSuccess(String msg) {
        bridge.bridge(14, null, msg);
    }
    public void showFail(String msg) {
        bridge.bridge(5, null, msg);
    }
    public List<HealthItemBean> getTemList() {
        return mTemList;
    }
    public List<HealthItemBean> getSpyList() {
        return mSpyList;
    }
    public List<HealthItemBean> getGlucoseList() {
        return mGlucoseList;
    }
    public List<HealthItemBean> getBabyVoiceList() {
        return mBabyVoiceList;
    }
    public List<HealthItemBean> getWalkList() {
        return mWalkList;
    }
    public List<HealthItemBean> getSleepList() {
        return mSleepList;
    }
    public List<HealthItemBean> getWeightList() {
        return mWeightList;
    }
    public List<HealthItemBean> getOxygenList() {
        return mOxygenList;
    }
}
