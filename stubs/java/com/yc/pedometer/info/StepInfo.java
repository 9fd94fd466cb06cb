package com.yc.pedometer.info;

/**
 * Stand-in for the YC/UTE bracelet SDK (a vendor jar no registry serves): one day's step record —
 * the day ("yyyyMMdd"), steps, active minutes, distance in km and calories.
 */
public class StepInfo {

    private final String date;
    private final int step;
    private final int sportTime;
    private final float distance;
    private final int calories;

    public StepInfo(String date, int step, int sportTime, float distance, int calories) {
        this.date = date;
        this.step = step;
        this.sportTime = sportTime;
        this.distance = distance;
        this.calories = calories;
    }

    public String getDate() {
        return date;
    }

    public int getStep() {
        return step;
    }

    public int getSportTime() {
        return sportTime;
    }

    public float getDistance() {
        return distance;
    }

    public int getCalories() {
        return calories;
    }
}
