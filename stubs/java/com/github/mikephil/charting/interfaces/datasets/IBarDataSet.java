package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;

/** Stand-in for MPAndroidChart 3.0 (no registry serves it): a data set of a bar chart. */
public interface IBarDataSet extends IDataSet<BarEntry> {
}
