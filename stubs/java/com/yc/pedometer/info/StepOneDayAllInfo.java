package com.yc.pedometer.info;

/**
 * Stand-in for the YC/UTE bracelet SDK (a vendor jar no registry serves): today's running step
 * totals as the bracelet reports them — steps, distance in km and calories.
 */
public class StepOneDayAllInfo {

    private final int step;
    private final float distance;
    private final float calories;

    public StepOneDayAllInfo(int step, float distance, float calories) {
        this.step = step;
        this.distance = distance;
        this.calories = calories;
    }

    public int getStep() {
        return step;
    }

    public float getDistance() {
        return distance;
    }

    public float getCalories() {
        return calories;
    }
}
