package com.github.mikephil.charting.highlight;

/**
 * Stand-in for MPAndroidChart 3.0 (no registry serves it): which value of a chart is
 * highlighted — its x. The data set index and, for stacked bars, the stack index it is made with
 * are not kept (nothing reads them).
 */
public class Highlight {

    private final float mX;

    public Highlight(float x, int dataSetIndex, int stackIndex) {
        mX = x;
    }

    public float getX() {
        return mX;
    }
}
