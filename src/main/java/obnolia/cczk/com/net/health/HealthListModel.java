/*
 * Requests one page of health history rows for a type, family, year and month, as a signed form
 * POST. The page counter is shared state: loadMore and refresh set it, and the next postLoadJson
 * call sends it. analyzeJson turns the reply's "rows" array into HealthItemBean objects. The
 * subclasses here each override postSuccessOnMainThread to fill one of the per-type lists below.
 * showSuccess, showFail and noMore report to bridge with fixed numeric codes.
 */
package obnolia.cczk.com.net.health;

import obnolia.cczk.com.chat.base.PostBaseModel;
import obnolia.cczk.com.chat.utils.UserInfoUtils;
import obnolia.cczk.com.utils.JsonUtils;

import android.util.Log;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class HealthListModel extends PostBaseModel {

    /**
     * 1-based page index sent with each request.
     */
    int page = 1;
    /**
     * Type passed to the most recent postLoadJson call.
     */
    String mType = "";
    /**
     * One list per record type. The getters return these live lists, so holders see later clear
     * and addAll calls.
     */
    List<HealthItemBean> mTemList = new ArrayList<>();
    List<HealthItemBean> mSpyList = new ArrayList<>();
    List<HealthItemBean> mGlucoseList = new ArrayList<>();
    List<HealthItemBean> mBabyVoiceList = new ArrayList<>();

    List<HealthItemBean> mWalkList = new ArrayList<>();
    List<HealthItemBean> mSleepList = new ArrayList<>();
    List<HealthItemBean> mWeightList = new ArrayList<>();
    List<HealthItemBean> mOxygenList = new ArrayList<>();
    List<HealthItemBean> mPoliceList = new ArrayList<>();

    public HealthListModel() {
    }


    /**
     * 获取健康历史记录（按类型、年、月分页）
     */
    public void postLoadJson(String url, String type, String familyId, String year, String month) {

        this.mType = type;
        SecureRandom _random = new SecureRandom();
        // May be negative, and it is sent as a signed decimal string.
        int nonce = _random.nextInt();
        FormBody.Builder builder = new FormBody.Builder();
        // Read once, so the signature and the timestamp field carry the same value.
        long time = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        builder
                .add("signature", postSignToken((time) + "", nonce + ""))
                .add("timestamp", time + "")
                .add("nonce", nonce + "")
                .add("userAccountId", new UserInfoUtils().getAccountId())
                .add("accountId", new UserInfoUtils().getAccountId())
                .add("baseUserFamilyId", familyId)
                .add("type", type)
                .add("rows", "30")
                .add("year", year)
                .add("month", month)
                .add("timeOrder", "1")
                .add("page", page + "");
        getJsonData(url, builder.build());
    }


    /**
     * Converts the "rows" array via JsonUtils into a list of HealthItemBean. Malformed JSON or a
     * missing "rows" key logs the error, shows the fixed failure message and returns null.
     */
    @Override
    public List analyzeJson(String json, String type) {
        Log.e("MLOG", type + json);
        try {
            JSONObject jo = new JSONObject(json);
            JSONArray jsonArray = jo.getJSONArray("rows");
            Type listType = new TypeToken<List<HealthItemBean>>() {
            }.getType();
            return (List) JsonUtils.getJsonUtils().toObject(listType, jsonArray.toString());
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("MLOG", e.getMessage());
            showFail("网络请求异常");
        }
        return null;
    }

    /**
     * Ignores results by default; the subclasses supply the handling.
     */
    @Override
    public void postSuccessOnMainThread(List rows, String rowTotal) {

    }

    /**
     * Shows the same fixed message whatever message is passed in.
     */
    @Override
    public void postFailedOnMainThread(String message) {
        showFail("网络请求异常");
    }

    public void noMore() {
        bridge.bridge(15, null, "");
    }

    /**
     * Only advances the counter: from page 1, loadMore then postLoadJson requests page 2.
     */
    public void loadMore() {
        page += 1;
    }

    /**
     * Resets paging, so the next postLoadJson requests page 1.
     */
    public void refresh() {
        page = 1;
    }

    /**
     * Does nothing while bridge is null.
     */
    public void showSuccess(String message) {
        if (bridge != null) {
            bridge.bridge(14, null, message);
        }
    }

    public void showFail(String message) {
        if (bridge != null) {
            bridge.bridge(5, null, message);
        }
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
