/*
 * Runs an endless sync loop on the IntentService worker thread that keeps the local reminder table
 * and the server in step. Each pass reads the saveState preference. When it is set, all RemindBean
 * rows are serialized to JSON and handed to the presenter for upload. Otherwise the server list is
 * requested, and the showList callback replaces the local table with it. The presenter reports
 * back through the IPostClockView methods, and the count field links an upload to its success
 * callback.
 */
package com.synono.smartlifeapp.myself.remind;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import cn.valnovia.mamhao.smartdevice.utils.SharedPreferencesUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.synono.smartlifeapp.base.BaseApp;
import com.synono.smartlifeapp.db.RemindBean;
import com.synono.smartlifeapp.db.RemindBeanDao;
import com.synono.smartlifeapp.myself.remind.model.ClockMacs;
import com.synono.smartlifeapp.myself.remind.model.OcClockBean;
import com.synono.smartlifeapp.myself.remind.presenter.IPostClockView;
import com.synono.smartlifeapp.myself.remind.presenter.PostClockPresenter;
import com.project.mmhretail.chat.utils.JsonUtils;
import com.project.mmhretail.chat.utils.net.NetWorkUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Background sync loop. Every three minutes, when the network is up, it either uploads every
 * stored reminder or downloads the server list, depending on the "saveState" flag.
 */
public class ClockIntentService extends IntentService implements IPostClockView {
    /**
     * Holds the number of rows taken by the most recent upload; only postSuccess reads it back.
     */
    int count = 0;
    /**
     * The DAO and presenter are built during field initialization, so BaseApp must already have a
     * DaoSession when the service object is constructed.
     */
    BaseApp app = (BaseApp) BaseApp.getInstance();
    RemindBeanDao remindBeanDao = app.getDaoSession().getRemindBeanDao();
    /**
     * This service is passed in as the presenter's view, so results arrive through postSuccess,
     * postFail, showList and fail.
     */
    PostClockPresenter presenter = new PostClockPresenter(this);

    public ClockIntentService() {
        // IntentService needs a worker-thread name, and an empty one is given here.
        super("");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // On API 26 and above a notification channel must exist before a notification can be
        // posted to it, so the low-importance channel is created first and the service then runs
        // in the foreground with notification id 1.
        if (Build.VERSION.SDK_INT >= 26) {
            //在service中开启一个前台service
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel("clock_service", "Clock", NotificationManager.IMPORTANCE_LOW));
            startForeground(1, new Notification.Builder(this, "clock_service")
                    .setSmallIcon(android.R.drawable.stat_notify_sync)
                    .build());
        }
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        Gson gson = new Gson();
        // The loop has no exit, so onHandleIntent never returns and any later intents for this
        // service wait in its queue.
        while (true) {
            // 3 * 60 * 1000 = 180000 ms, i.e. one sync every three minutes. The wait comes before
            // the network check, so without network the loop waits instead of spinning.
            SystemClock.sleep(3 * 60 * 1000);
            if (NetWorkUtil.weatherNetConnect()) {
                Log.e("MLOG", ">>>测试6秒三分钟上传和加载数据>>>");
                // True selects upload and false selects download; a missing key falls back to
                // false.
                boolean saveState = (boolean) SharedPreferencesUtils.getParam("saveState", false);
                if (saveState) {
                    List<RemindBean> list = remindBeanDao.loadAll();
                    count = list.size();
                    presenter.postClock("http://api.example/appService/setDeviceAlias", "", gson.toJson(list));
                } else {
                    // The loop bound of 1 makes the request body an array of exactly one
                    // ClockMacs, with an empty device MAC and device type "0".
                    List<ClockMacs> mList = new ArrayList<>();
                    for (int i = 0; i < 1; i++) {
                        ClockMacs bean = new ClockMacs();
                        bean.setDeviceMac("");
                        bean.setDeviceType("0");
                        mList.add(bean);
                    }
                    Log.e("MLOG", gson.toJson(mList));
                    presenter.getClock("http://api.example/appService/userDeviceAliasList", gson.toJson(mList));
                }
            }
        }
    }

    @Override
    public void postSuccess() {
        // count is the number of rows sent; the flag is cleared only if the table still holds that
        // many, otherwise the next pass uploads everything again.
        if (count == remindBeanDao.loadAll().size()) {
            SharedPreferencesUtils.setParam("saveState", false);
        }
    }

    /**
     * saveState stays set, so the next pass three minutes later uploads the whole table again.
     */
    @Override
    public void postFail() {

    }

    @Override
    public void showList() {
        // The whole local table is deleted before refilling, so a null or empty server list leaves
        // no reminders stored locally.
        if (presenter != null) {
            List<OcClockBean> clockList = presenter.getList();
            remindBeanDao.deleteAll();
            if (clockList != null && clockList.size() != 0) {
                for (int i = 0; i < clockList.size(); i++) {
                    OcClockBean clockBean = clockList.get(i);
                    String content = clockBean.getContent();
                    // Each server entry's content holds a JSON array of RemindBean; entries that
                    // are an empty string or "[]" add nothing.
                    if (!TextUtils.equals(content, "") && !TextUtils.equals(content, "[]")) {
                        List<RemindBean> reList = (List<RemindBean>) JsonUtils.getJsonUtils().toObject(new TypeToken<List<RemindBean>>() {
                        }.getType(), content);
                        for (int n = 0; n < reList.size(); n++) {
                            // insertOrReplace overwrites a row with the same key, so a reminder
                            // that appears in several entries is stored once, with the values from
                            // the last one.
                            remindBeanDao.insertOrReplace(reList.get(n));
                        }
                        List<RemindBean> list1 = remindBeanDao.loadAll();
                        Log.e("MLOG", "" + list1.size());
                    }
                }
            }
        }
    }

    /**
     * A failed download leaves the local table as it was, because deleteAll runs only in showList.
     */
    @Override
    public void fail() {

    }
}
