package com.github.mikephil.charting.data;

/**
 * Stand-in for MPAndroidChart 3.0 (no registry serves it): one point of a chart, its x position
 * and y value.
 */
public class Entry {

    private float x;
    private final float y;

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    @Override
    public String toString() {
        return "Entry, x: " + x + " y: " + y;
    }
}
