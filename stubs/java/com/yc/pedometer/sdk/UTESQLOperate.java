package com.yc.pedometer.sdk;

import android.content.Context;

import com.yc.pedometer.info.SleepTimeInfo;
import com.yc.pedometer.info.StepInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the YC/UTE bracelet SDK (a vendor jar no registry serves): the SDK's local store of
 * the step and sleep records synced from the bracelet (WriteCommandToBLE's syncs fill it), kept
 * in memory by day ("yyyyMMdd").
 */
public class UTESQLOperate {

    private static UTESQLOperate sInstance;

    private final Map<String, StepInfo> mSteps = new HashMap<>();
    private final Map<String, SleepTimeInfo> mSleeps = new HashMap<>();

    private UTESQLOperate() {
    }

    public static synchronized UTESQLOperate getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new UTESQLOperate();
        }
        return sInstance;
    }

    /** Brings the stored data up to date with the last sync; syncs store at once here. */
    public void updateRateSQL() {
    }

    /** The step record of the day ("yyyyMMdd"), or null when there is none. */
    public synchronized StepInfo queryStepInfo(String calendar) {
        return mSteps.get(calendar);
    }

    /** The sleep record of the day ("yyyyMMdd"), or null when there is none. */
    public synchronized SleepTimeInfo querySleepInfo(String calendar) {
        return mSleeps.get(calendar);
    }

    /** Deletes every stored record; returns whether that worked. */
    public synchronized boolean isDeleteAllSQLTable() {
        mSteps.clear();
        mSleeps.clear();
        return true;
    }

    synchronized void storeSteps(Map<String, StepInfo> steps) {
        mSteps.putAll(steps);
    }

    synchronized void storeSleeps(Map<String, SleepTimeInfo> sleeps) {
        mSleeps.putAll(sleeps);
    }
}
