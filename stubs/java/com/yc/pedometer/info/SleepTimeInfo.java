package com.yc.pedometer.info;

/**
 * Stand-in for the YC/UTE bracelet SDK (a vendor jar no registry serves): one night's sleep
 * record. Times are in minutes; beginTime and endTime are minutes after midnight. A record made
 * without values is empty (all zero, no time points).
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

    public SleepTimeInfo(int sleepTotalTime, int deepTime, int lightTime, int awakeTime, int beginTime,
                         int endTime, int[] timePointArray) {
        this.sleepTotalTime = sleepTotalTime;
        this.deepTime = deepTime;
        this.lightTime = lightTime;
        this.awakeTime = awakeTime;
        this.beginTime = beginTime;
        this.endTime = endTime;
        this.timePointArray = timePointArray;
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
