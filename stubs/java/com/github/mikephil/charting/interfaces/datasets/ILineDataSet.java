package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

/** Stand-in for MPAndroidChart 3.0 (no registry serves it): a data set of a line chart. */
public interface ILineDataSet extends IDataSet<Entry> {

    /** Line width in dp. */
    float getLineWidth();

    boolean isDrawCirclesEnabled();

    /** Circle radius in dp. */
    float getCircleRadius();
}
