package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

import java.util.Collection;

/**
 * Stand-in for MPAndroidChart 3.0 (no registry serves it): labels an axis with a list of
 * strings, value i (rounded) getting string i and values outside the list an empty label.
 */
public class IndexAxisValueFormatter implements IAxisValueFormatter {

    private String[] mValues = new String[]{};

    public IndexAxisValueFormatter() {
    }

    public IndexAxisValueFormatter(Collection<String> values) {
        mValues = values.toArray(new String[0]);
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        int index = Math.round(value);
        if (index < 0 || index >= mValues.length) {
            return "";
        }
        return mValues[index];
    }
}
