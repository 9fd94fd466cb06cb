package com.yc.pedometer.sdk;

/**
 * Stand-in for the YC/UTE bracelet SDK (a vendor jar no registry serves): told when new sleep
 * data from the bracelet has been stored.
 */
public interface SleepChangeListener {

    void onSleepChange();
}
