package com.github.mikephil.charting.highlight;

/**
 * Stand-in for MPAndroidChart 3.0 (no registry serves it): which value of a chart is
 * highlighted — its x, the data set index and, for stacked bars, the stack index.
 */
public class Highlight {

    private final float mX;
    private final int mDataSetIndex;
    private final int mStackIndex;

    public Highlight(float x, int dataSetIndex, int stackIndex) {
        mX = x;
        mDataSetIndex = dataSetIndex;
        mStackIndex = stackIndex;
    }

    public float getX() {
        return mX;
    }

    public int getDataSetIndex() {
        return mDataSetIndex;
    }

    public int getStackIndex() {
        return mStackIndex;
    }
}
