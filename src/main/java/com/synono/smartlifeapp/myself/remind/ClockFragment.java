/*
 * Lists stored reminders and keeps one AlarmManager alarm per reminder. The reminder's index in
 * loadAll() order serves as the PendingIntent request code and as the alarmId that AlarmReceiver
 * reads back. onResume reloads the table, schedules each switched-on reminder, cancels
 * switched-off ones and clears leftover alarms at indices past the end of a shorter list. A list
 * toggle saves the new state and schedules or cancels that single alarm, and tapping a row opens
 * AddRemindActivity in edit mode.
 */
package com.synono.smartlifeapp.myself.remind;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;

import butterknife.BindView;

import cn.valnovia.mamhao.smartdevice.bean.LocalTestBean;
import cn.valnovia.mamhao.smartdevice.utils.LocalTestUtils;
import cn.valnovia.mamhao.smartdevice.utils.TimeUtils;

import com.synono.smartlifeapp.R;
import com.synono.smartlifeapp.base.BaseApp;
import com.project.mmhretail.chat.base.BaseFragment;
import com.synono.smartlifeapp.db.RemindBean;
import com.synono.smartlifeapp.db.RemindBeanDao;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ClockFragment extends BaseFragment {


    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    /**
     * Replaced by a fresh loadAll() result on every resume. startAlarm indexes it with alarmId.
     */
    List<RemindBean> mList = new ArrayList<>();
    private ClockAdapter adapter;

    private AlarmManager alarmManager;
    PendingIntent pendingIntent;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_clock;
    }

    @Override
    public void initData() {
        adapter = new ClockAdapter(mList, context);
        recyclerview.setLayoutManager(new LinearLayoutManager(context));
        recyclerview.setAdapter(adapter);
    }

    @Override
    public void initView() {
        // Uses the adapter created in initData, so initData must run first.
        adapter.setOnItemEventListenter(new ClockAdapter.OnItemEventListenter() {
            @Override
            public void showClick(int postion, boolean isOpen) {
                BaseApp app = (BaseApp) BaseApp.getInstance();
                RemindBeanDao remindBeanDao = app.getDaoSession().getRemindBeanDao();
                // The new on/off flag is saved to the table before the alarm is scheduled or
                // cancelled.
                List<RemindBean> list = remindBeanDao.loadAll();
                RemindBean remindBean = list.get(postion);
                remindBean.setIsOpen(isOpen);
                remindBeanDao.save(remindBean);
                if (isOpen) {

                    RemindBean bean = adapter.getList().get(postion);
                    String[] split = bean.getTime().split(":");
                    String remindContext = bean.getRemindTitle();

                    // The reminder index doubles as the alarm id, matching the ids onResume uses.
                    startAlarm(split[0],split[1],bean.getDateStr(),postion,remindContext);
                } else {
                    cancelAlarm(postion);
                }

            }

            @Override
            public void onItemClick(int position) {
                // The position is passed as a string, and AddRemindActivity treats any non-null
                // value as edit mode.
                startActivity(new Intent(context, AddRemindActivity.class).putExtra("position", "" + position));
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        BaseApp app = (BaseApp) BaseApp.getInstance();
        RemindBeanDao remindBeanDao = app.getDaoSession().getRemindBeanDao();
        if (remindBeanDao != null) {
            mList = remindBeanDao.loadAll();

            // Rescheduling each open reminder on every resume picks up edits made in
            // AddRemindActivity, because scheduling with the same id replaces the earlier alarm.
            for (int i = 0; i < mList.size(); i++) {
                RemindBean bean = mList.get(i);
                if (bean.getIsOpen()){ //开启了闹钟
                    String[] split = bean.getTime().split(":");
                    String remindContext = bean.getRemindTitle();

                    //修改闹钟操作:重置闹钟
                    startAlarm(split[0],split[1],bean.getDateStr(),i,remindContext);
                }else {
                    cancelAlarm(i);
                }
            }
            // 列表变短后，取消超出当前长度的旧闹钟
            for (int i = mList.size(); ; i++) {
                Intent stale = new Intent(BaseApp.getContext(), AlarmReceiver.class);
                stale.setAction("alarm_receiver");
                PendingIntent old = PendingIntent.getBroadcast(BaseApp.getContext(),
                        i, stale, PendingIntent.FLAG_NO_CREATE);
                if (old == null) {
                    break;
                }
                cancelAlarm(i);
                // Cancelling the PendingIntent itself, and not only the alarm, makes
                // FLAG_NO_CREATE return null for this id afterwards, so later resumes stop there.
                old.cancel();
            }
            // The adapter is handed the new list object because mList was reassigned above.
            adapter.setList(mList);
            adapter.notifyDataSetChanged();
        }
    }

    public void getPendingIntent(int alarmId) {
    }


    //此字段用作，在开启闹钟的时候，判断当前距离闹钟点15分钟内有无测量过相关的数据（根据备注数据是否相等）
    public boolean getDataStateMeasure(RemindBean bean) {
        // Example: for a reminder at 08:00 and a record of the same type at 08:10 today, both
        // limits are built from the record's date part plus 08:00. That gives an inclusive window
        // of 07:45 to 08:15, so the result is true, while a record at 08:20 gives false. Types are
        // matched by the reminder title.
        List<LocalTestBean> nowDayTestData = LocalTestUtils.getInstance().getNowDayTestData();
        if (nowDayTestData != null) {
            for (int n = 0; n < nowDayTestData.size(); n++) {
                LocalTestBean testBean = nowDayTestData.get(n);
                String time = testBean.getTime();
                String titleType = testBean.getTitleType();
                if (TextUtils.equals(bean.getRemindTitle(), titleType)) {
                    if (TimeUtils.date2TimeStamp(time)>=(TimeUtils.date2TimeStamp(time.split(" ")[0] + " " + bean.getTime())-1000L*60*15)){
                        if (TimeUtils.date2TimeStamp(time)<=(TimeUtils.date2TimeStamp(time.split(" ")[0] + " " + bean.getTime())+1000L*60*15))
                        return true;
                    }
                }
            }
        }

        return false;
    }


    /**
     * 开启一个定时器
     *
     * @param hour        小时
     * @param minute      分钟
     * @param circleTime  周期
     * @param alarmId     唯一id
     * @param remindContext 备注
     */
    public void startAlarm(String hour, String minute, String circleTime, int alarmId, String remindContext) {
        // mList.get(alarmId) feeds the measurement check, so alarmId must be a valid index into
        // the list loaded in onResume. isMeasure is computed now, at scheduling time, not when the
        // alarm fires.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hour));
        c.set(Calendar.MINUTE, Integer.parseInt(minute));
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        Intent intent = new Intent(BaseApp.getContext(), AlarmReceiver.class);
        intent.setAction("alarm_receiver");
        intent.putExtra("remindContext", remindContext);
        intent.putExtra("alarmId", String.valueOf(alarmId));
        intent.putExtra("isMeasure", getDataStateMeasure(mList.get(alarmId)));
        //得到一个pendingIntent延期应急
        pendingIntent = PendingIntent.getBroadcast(BaseApp.getContext(),
                alarmId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        long weekCircle = TimeUtils.getWeekCircle(circleTime, c);
        Log.e("MLOG",weekCircle+">>>>>>>>>>>>>>");
        alarmManager.set(AlarmManager.RTC_WAKEUP, weekCircle, pendingIntent);
    }

    /**
     * Builds an intent with the same action, component and request code as startAlarm.
     * AlarmManager.cancel matches on those and ignores extras, so the scheduled alarm is removed.
     * With flags 0, getBroadcast returns the existing PendingIntent or creates one.
     */
    public void cancelAlarm(int alarmId) {
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(BaseApp.getContext(), AlarmReceiver.class);
        intent.setAction("alarm_receiver");
        pendingIntent = PendingIntent.getBroadcast(BaseApp.getContext(),
                alarmId, intent, 0);
        alarmManager.cancel(pendingIntent);
    }

}
