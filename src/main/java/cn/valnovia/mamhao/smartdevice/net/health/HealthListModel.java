/*
 * Requests one page of health records of a given type by POSTing a signed form, then parses the
 * response's "rows" array into HealthItemBean objects. Status goes out through the inherited
 * bridge as numeric codes. postSuccessOnMainThread does nothing here; each subclass overrides it
 * to fill one of the per-type lists. page is shared state: refresh sets it to 1, loadMore raises
 * it, and the next postLoadJson sends it.
 */
package cn.valnovia.mamhao.smartdevice.net.health;

import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.project.mmhretail.chat.base.PostBaseModel;
import com.project.mmhretail.chat.utils.JsonUtils;
import com.project.mmhretail.chat.utils.UserInfoUtils;
import com.synono.smartlifeapp.myself.health.model.HealthItemBean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class HealthListModel extends PostBaseModel {
    /**
     * Page number starts at 1 and is sent with each request.
     */
    int page = 1;
    /**
     * Holds the type given to the most recent postLoadJson call.
     */
    String mType = "";
    /**
     * The lists are instance fields, so each subclass instance fills only its own list; for
     * example, getGlucoseList on a TemHealthListModel stays empty.
     */
    List<HealthItemBean> mTemList = new ArrayList<>();            // 体温
    List<HealthItemBean> mSpyList = new ArrayList<>();            // 血压
    List<HealthItemBean> mGlucoseList = new ArrayList<>();        // 血糖
    List<HealthItemBean> mBabyVoiceList = new ArrayList<>();      // 胎心
    List<HealthItemBean> mWalkList = new ArrayList<>();           // 计步
    List<HealthItemBean> mSleepList = new ArrayList<>();          // 睡眠
    List<HealthItemBean> mWeightList = new ArrayList<>();         // 体重
    List<HealthItemBean> mOxygenList = new ArrayList<>();         // 血氧
    List<HealthItemBean> mPoliceList = new ArrayList<>();         // 尿湿

    public HealthListModel() {
    }

    public void postLoadJson(String url, String type, String baseUserFamilyId, String year, String month) {
        mType = type;
        Random mRandom = new Random();
        // The nonce is any int, including negatives such as "-12345".
        int ca = mRandom.nextInt();
        FormBody.Builder builder = new FormBody.Builder();
        long currentTimeMillis = System.currentTimeMillis();
        Calendar cale = null;
        cale = Calendar.getInstance();
        // The same timestamp and nonce strings go into postSignToken and into the form, so the
        // signature matches the values sent. Each page asks for 30 rows.
        builder.add("signature", postSignToken("" + currentTimeMillis, "" + ca))
                .add("timestamp", currentTimeMillis + "")
                .add("nonce", ca + "")
                .add("userAccountId", new UserInfoUtils().getAccountId())
                .add("accountId", new UserInfoUtils().getAccountId())
                .add("baseUserFamilyId", baseUserFamilyId)
                .add("type", type)
                .add("rows", "30")
                .add("year", year)
                .add("month", month)
                .add("timeOrder", "1")
                .add("page", page + "");
        getJsonData(url, builder.build());
    }

    @Override
    public List analyzeJson(String jsonData, String loadurl) {
        Log.e("MLOG", loadurl + jsonData);
        List list = null;
        try {
            JSONObject json = new JSONObject(jsonData);
            // Throws if "rows" is missing or is not an array; the catch then reports a failure and
            // returns null.
            JSONArray data = json.getJSONArray("rows");
            // The anonymous TypeToken keeps the List<HealthItemBean> element type for parsing.
            list = (List) JsonUtils.getJsonUtils().toObject(new TypeToken<List<HealthItemBean>>() {
            }.getType(), data.toString());
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("MLOG", e.getMessage());
            showFail("网络请求异常");
        }
        return list;
    }

    public void noMore() {
        bridge.bridge(15, null, "");
    }

    public void loadMore() {
        // Only advances the page; postLoadJson must be called again to fetch it.
        page++;

    }

    public void refresh() {
        // Back to the first page; no request is sent here.
        page = 1;
    }

    public void showSuccess(String msg) {
        // With no bridge attached, the message is dropped.
        if (bridge != null) {
            bridge.bridge(14, null, msg);
        }
    }

    public void showFail(String error) {
        if (bridge != null) {
            bridge.bridge(5, null, error);
        }
    }

    @Override
    public void postSuccessOnMainThread(List list, String loadurl) {
    }

    @Override
    public void postFailedOnMainThread(String loadurl) {
        // Every request failure is reported with the same message.
        showFail("网络请求异常");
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
