package com.yc.pedometer.sdk;

import android.content.Context;

import com.yc.pedometer.info.StepInfo;
import com.yc.pedometer.info.StepOneDayAllInfo;
import com.yc.pedometer.utils.CalendarUtils;

/**
 * Stand-in for the YC/UTE bracelet SDK (a vendor jar no registry serves): sends commands to the
 * connected bracelet (see BLEServiceOperate). Opening the channel reports 36 (notify channel
 * open) and 6 (the bracelet's clock set). A step sync reports 1, copies the bracelet's step
 * records into UTESQLOperate's store, tells the step listener today's totals and reports 2; a
 * sleep sync copies its sleep records, tells the sleep listener and reports 5. With no bracelet
 * connected, commands go nowhere.
 */
public class WriteCommandToBLE {

    private static WriteCommandToBLE sInstance;

    private final Context mContext;

    private WriteCommandToBLE(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized WriteCommandToBLE getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new WriteCommandToBLE(context);
        }
        return sInstance;
    }

    public void openBLEchannel() {
        if (BLEServiceOperate.connected() != null) {
            BLEServiceOperate.report(36);
            BLEServiceOperate.report(6);
        }
    }

    public void closeBLEchannel() {
    }

    public void syncAllStepData() {
        BLEServiceOperate.NearbyBracelet bracelet = BLEServiceOperate.connected();
        if (bracelet == null) {
            return;
        }
        BLEServiceOperate.report(1);
        UTESQLOperate.getInstance(mContext).storeSteps(bracelet.getStepRecords());
        StepInfo today = bracelet.getStepRecords().get(CalendarUtils.getCalendar());
        if (today != null) {
            DataProcessing.getInstance(mContext).stepChanged(
                    new StepOneDayAllInfo(today.getStep(), today.getDistance(), today.getCalories()));
        }
        BLEServiceOperate.report(2);
    }

    public void syncAllSleepData() {
        BLEServiceOperate.NearbyBracelet bracelet = BLEServiceOperate.connected();
        if (bracelet == null) {
            return;
        }
        UTESQLOperate.getInstance(mContext).storeSleeps(bracelet.getSleepRecords());
        DataProcessing.getInstance(mContext).sleepChanged();
        BLEServiceOperate.report(5);
    }

    public void sendQQWeChatTypeCommand(int type) {
        send("type " + type);
    }

    public void sendQQWeChatVibrationCommand(int count) {
        send("vibrate " + count);
    }

    public void sendTextToBle(String text, int type) {
        send("text " + type + " " + text);
    }

    private void send(String command) {
        BLEServiceOperate.NearbyBracelet bracelet = BLEServiceOperate.connected();
        if (bracelet != null) {
            bracelet.receive(command);
        }
    }
}
