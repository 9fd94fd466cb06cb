/*
 * Keeps today's measurement records, each a time plus a type label, as a JSON list in
 * SharedPreferences under "local". Every add or read first prunes entries dated other than today
 * and writes the pruned list back. An add then appends to that list and saves it again. The string
 * constants are the labels callers pass as titleType.
 */
package cn.valnovia.mamhao.smartdevice.utils;

import android.text.TextUtils;
import android.util.Log;

import cn.valnovia.mamhao.smartdevice.bean.LocalTestBean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.project.mmhretail.chat.utils.JsonUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 存储测量数据
 */
public class LocalTestUtils {

    /**
     * Shared instance created on first getInstance call.
     */
    static LocalTestUtils localTestUtils;
    Gson gson = new Gson();
    List<LocalTestBean> mList = new ArrayList<>();
    String key = "local";

    public static String BABY_VOICE_TYPE = "胎心";
    public static String GLUCOSE_TYPE = "血糖";
    public static String SPHY_TYPE = "血压";
    public static String HANDSET_TYPE = "智能手环数据同步";
    public static String TEM_TYPE = "体温";
    public static String OXYGEN_TYPE = "血氧";
    public static String SCALE_TYPE = "智能成长秤";

    public static LocalTestUtils getInstance(){
       if(localTestUtils==null){
           synchronized (LocalTestUtils.class){
               localTestUtils = new LocalTestUtils();
           }
       }
        return localTestUtils;
    }

    private LocalTestUtils(){

    }

    /**
     * 添加新的数据
     * @param time
     * @param titleType
     */
    public void addNewTestData(String time,String titleType){
        // Pruning first reloads mList from storage, so the new entry joins today's stored entries
        // and never an older in-memory list.
        deletIsNowDayTestData();
        LocalTestBean localTestBean = new LocalTestBean();
        localTestBean.setTime(time);
        localTestBean.setTitleType(titleType);
        mList.add(localTestBean);
        String reuslt = gson.toJson(mList);
        Log.i("MLOG", reuslt);
        SharedPreferencesUtils.setParam(key,reuslt);
    }

    /**
     * An entry is dated by the text before the first space in its time, compared with the same
     * part of TimeUtils.getSateTime(now). If stored time is "D1 T" and now is "D2 T", the entry is
     * removed. With nothing stored, an empty list is kept and saved.
     */
    public void deletIsNowDayTestData(){
        String jsonStr = (String) SharedPreferencesUtils.getParam(key,"");
        List<LocalTestBean> mList1 = new ArrayList<>();
        if(!TextUtils.equals(jsonStr,"")){
            mList1 = (List<LocalTestBean>) JsonUtils.getJsonUtils().toObject(new TypeToken<List<LocalTestBean>>() {}.getType(), jsonStr);
            String nowTime = TimeUtils.getSateTime(new Date());
            for(int i = 0;i<mList1.size();i++){
                LocalTestBean bean = mList1.get(i);
                String listTime = bean.getTime();
                if(!TextUtils.equals(nowTime.split(" ")[0],listTime.split(" ")[0])){
                    // Removing shifts later items left, so i-- makes the loop revisit the same
                    // index and no entry is skipped.
                    mList1.remove(i--);
                }
            }
        }
        // Today's stored entries are what addNewTestData appends to, and what is kept.
        mList = mList1;
        // Writing back removes older days from storage too; an empty list is stored as "[]".
        SharedPreferencesUtils.setParam(key, gson.toJson(mList1));
    }

    /**
     * 返回当天的检测数据
     * @return
     */
    public List<LocalTestBean> getNowDayTestData(){
        // Re-reads the just-pruned JSON, so the caller gets a freshly parsed list apart from
        // mList; it is null only when the stored string is empty.
        deletIsNowDayTestData();
        List<LocalTestBean> mList1 = null;
        String jsonStr = (String) SharedPreferencesUtils.getParam(key,"");
        if(!TextUtils.equals(jsonStr,"")){
            mList1 = (List<LocalTestBean>) JsonUtils.getJsonUtils().toObject(new TypeToken<List<LocalTestBean>>() {}.getType(), jsonStr);
        }
        return mList1;
    }
}
