package com.yc.pedometer.info;

/**
 * Stand-in for the YC/UTE bracelet SDK (a vendor jar no registry serves): one night's sleep
 * record. Times are in minutes; beginTime and endTime are minutes after midnight. A new record is
 * empty (all zero, no time points).
 */
public class SleepTimeInfo {

    private int sleepTotalTime;
    private int deepTime;
    private int lightTime;
    private int awakeTime;
    private int beginTime;
    private int endTime;
    /** Minute marks at which the sleep state changes. */
    private int[] timePointArray = new int[0];

    public SleepTimeInfo() {
    }

    public int getSleepTotalTime() {
        return sleepTotalTime;
    }

    public int getDeepTime() {
        return deepTime;
    }

    public int getLightTime() {
        return lightTime;
    }

    public int getAwakeTime() {
        return awakeTime;
    }

    public int getBeginTime() {
        return beginTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public int[] getTimePointArray() {
        return timePointArray;
    }
}
