package com.yc.pedometer.sdk;

import android.content.Context;

import com.yc.pedometer.info.StepOneDayAllInfo;

/**
 * Stand-in for the YC/UTE bracelet SDK (a vendor jar no registry serves): tells listeners when
 * step or sleep data from the bracelet arrives (WriteCommandToBLE's syncs).
 */
public class DataProcessing {

    private static DataProcessing sInstance;

    private StepChangeListener mStepChangeListener;
    private SleepChangeListener mSleepChangeListener;

    private DataProcessing() {
    }

    public static synchronized DataProcessing getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DataProcessing();
        }
        return sInstance;
    }

    public void setOnStepChangeListener(StepChangeListener listener) {
        mStepChangeListener = listener;
    }

    public void setOnSleepChangeListener(SleepChangeListener listener) {
        mSleepChangeListener = listener;
    }

    void stepChanged(StepOneDayAllInfo info) {
        if (mStepChangeListener != null) {
            mStepChangeListener.onStepChange(info);
        }
    }

    void sleepChanged() {
        if (mSleepChangeListener != null) {
            mSleepChangeListener.onSleepChange();
        }
    }
}
