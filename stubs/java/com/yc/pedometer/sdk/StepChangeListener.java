package com.yc.pedometer.sdk;

import com.yc.pedometer.info.StepOneDayAllInfo;

/**
 * Stand-in for the YC/UTE bracelet SDK (a vendor jar no registry serves): told when today's step
 * count from the bracelet changes.
 */
public interface StepChangeListener {

    void onStepChange(StepOneDayAllInfo info);
}
