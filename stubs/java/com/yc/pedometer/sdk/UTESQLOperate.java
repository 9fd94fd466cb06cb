package com.yc.pedometer.sdk;

import android.content.Context;

import com.yc.pedometer.info.SleepTimeInfo;
import com.yc.pedometer.info.StepInfo;

/**
 * Stand-in for the YC/UTE bracelet SDK (a vendor jar no registry serves): the SDK's local store of
 * the step and sleep data synced from the bracelet. Nothing is ever synced without the vendor
 * SDK, so the store is empty: queries find no record for any day.
 */
public class UTESQLOperate {

    private static UTESQLOperate sInstance;

    private UTESQLOperate() {
    }

    public static synchronized UTESQLOperate getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new UTESQLOperate();
        }
        return sInstance;
    }

    /** Brings the stored data up to date with the last sync; there is nothing to bring in. */
    public void updateRateSQL() {
    }

    /** The step record of the day ("yyyyMMdd"), or null when there is none. */
    public StepInfo queryStepInfo(String calendar) {
        return null;
    }

    /** The sleep record of the day ("yyyyMMdd"), or null when there is none. */
    public SleepTimeInfo querySleepInfo(String calendar) {
        return null;
    }

    /** Deletes every stored record; returns whether that worked. */
    public boolean isDeleteAllSQLTable() {
        return true;
    }
}
