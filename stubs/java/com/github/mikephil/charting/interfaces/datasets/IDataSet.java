package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;

/**
 * Stand-in for MPAndroidChart 3.0 (no registry serves it): what chart data and the charts read
 * from, and set on, every data set.
 */
public interface IDataSet<T extends Entry> {

    int getEntryCount();

    T getEntryForIndex(int index);

    /** The first of the data set's colours. */
    int getColor();

    /** The y axis the set is drawn against. */
    YAxis.AxisDependency getAxisDependency();

    void setValueTextSize(float size);

    void setValueFormatter(IValueFormatter formatter);
}
