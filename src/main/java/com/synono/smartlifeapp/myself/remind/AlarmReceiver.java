/*
 * Handles a fired reminder alarm by looking up the reminder through the index carried in the
 * intent. If that reminder is still switched on and no recent matching measurement was flagged,
 * the code schedules its next occurrence, posts an IAlarmBean event and starts the voice thread. A
 * status-bar notification carrying the reminder text is then shown whenever the action matches,
 * whatever the reminder's state. AlarmManager.set fires only once, so this rescheduling is what
 * keeps a weekly reminder repeating.
 */
package com.synono.smartlifeapp.myself.remind;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import cn.valnovia.mamhao.smartdevice.utils.TimeUtils;

import com.synono.smartlifeapp.R;
import com.synono.smartlifeapp.base.BaseApp;
import com.synono.smartlifeapp.db.RemindBean;
import com.synono.smartlifeapp.db.RemindBeanDao;
import com.synono.smartlifeapp.myself.remind.model.IAlarmBean;

import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AlarmReceiver extends BroadcastReceiver {

    private NotificationManager m_notificationMgr = null;
    /**
     * A fixed notification id means each new reminder notification replaces the previous one
     * instead of stacking.
     */
    private static final int NOTIFICATION_FLAG = 3;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("MLOG", "闹钟。。。。");
        m_notificationMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Only broadcasts with the action set by startAlarm are handled. alarmId is the reminder's
        // index in loadAll() order, the same index ClockFragment used when scheduling.
        if (intent.getAction().equals("alarm_receiver")) {
            String alarmId = intent.getStringExtra("alarmId");
            boolean isMeasure = intent.getBooleanExtra("isMeasure", false);
            BaseApp app = (BaseApp) BaseApp.getInstance();
            RemindBeanDao remindBeanDao = app.getDaoSession().getRemindBeanDao();
            List<RemindBean> list = remindBeanDao.loadAll();
            RemindBean remindBean = list.get(Integer.parseInt(alarmId));
            // ClockFragment sets isMeasure to true when a measurement of the same type was
            // recorded within 15 minutes of the reminder time. In that case the alarm is not
            // renewed here.
            if (remindBean.getIsOpen()&&!isMeasure) {
                String[] split = remindBean.getTime().split(":");
                String remindContext = remindBean.getRemindTitle();
                //重新设置闹钟
                startAlarm(split[0], split[1], remindBean.getDateStr(), Integer.parseInt(alarmId), remindContext);
                //发送闹钟信息通知
                EventBus.getDefault().post(new IAlarmBean(remindContext));
                cn.valnovia.mamhao.smartdevice.base.BaseApp.INSTANCE.startPalyVoiceWorkThread(1000L*30,1000L*10);
            }
            // The notification text is taken from the intent extra rather than the loaded bean, so
            // it is the title as it was when the alarm was scheduled.
            String remindContext = intent.getStringExtra("remindContext");
            //create the notification
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
            Notification notify = new Notification.Builder(context).setSmallIcon(R.drawable.ic_launcher).setLargeIcon(bitmap)
                    .setTicker(context.getResources().getString(R.string.app_name)).setContentTitle(remindContext) // 设置标题
                    .setContentText(remindContext) // 内容部分显示的文字
                    .setNumber(1).getNotification();
            // FLAG_AUTO_CANCEL removes the notification when the user taps it.
            notify.flags |= Notification.FLAG_AUTO_CANCEL;

            NotificationManager manger = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manger.notify(NOTIFICATION_FLAG, notify);

            bitmap.recycle();
        }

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
        // Builds today's date at the chosen hour and minute, with seconds and milliseconds set to
        // zero. TimeUtils.getWeekCircle turns this date and the weekday string into the wall-clock
        // time passed to RTC_WAKEUP.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hour));
        c.set(Calendar.MINUTE, Integer.parseInt(minute));
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        // Action, component and request code alarmId identify the PendingIntent, so
        // FLAG_UPDATE_CURRENT replaces this reminder's earlier one along with its extras. No
        // isMeasure extra is set here, so the next firing reads false.
        Intent intent = new Intent(BaseApp.getContext(), AlarmReceiver.class);
        intent.setAction("alarm_receiver");
        intent.putExtra("remindContext", remindContext);
        // Sent as a string because onReceive parses it with Integer.parseInt.
        intent.putExtra("alarmId", String.valueOf(alarmId));
        //得到一个pendingIntent延期应急
        PendingIntent pendingIntent = PendingIntent.getBroadcast(BaseApp.getContext(),
                alarmId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) BaseApp.getContext().getSystemService(Context.ALARM_SERVICE);
        long weekCircle = TimeUtils.getWeekCircle(circleTime, c);
        Log.e("MLOG", weekCircle + ">>>>>>>>>>>>>>");
        // set schedules a single firing, and the following one is scheduled again from onReceive.
        alarmManager.set(AlarmManager.RTC_WAKEUP, weekCircle, pendingIntent);
    }
}
