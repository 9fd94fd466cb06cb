package com.github.mikephil.charting.data;

/**
 * Stand-in for MPAndroidChart 3.0 (no registry serves it): one bar of a bar chart, at x with
 * height y.
 */
public class BarEntry extends Entry {

    public BarEntry(float x, float y) {
        super(x, y);
    }
}
