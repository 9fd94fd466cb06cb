package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for MPAndroidChart 3.0 (no registry serves it): one labelled series of entries with
 * its colours and value-label settings. It keeps the list it is given (addEntry and clear change
 * that list). The charts draw no value labels or highlight: the value-text colour, the
 * draw-values switch and the highlight colour are accepted and not kept.
 */
public abstract class DataSet<T extends Entry> implements IDataSet<T> {

    protected List<T> mValues;
    private final String mLabel;
    private final List<Integer> mColors = new ArrayList<>();
    private float mValueTextSize = 17f;
    private IValueFormatter mValueFormatter;
    private YAxis.AxisDependency mAxisDependency = YAxis.AxisDependency.LEFT;

    public DataSet(List<T> values, String label) {
        mValues = values == null ? new ArrayList<T>() : values;
        mLabel = label;
        mColors.add(Color.rgb(140, 234, 255));
    }

    public String getLabel() {
        return mLabel;
    }

    /** Replaces the entries with the given list. */
    public void setValues(List<T> values) {
        mValues = values;
    }

    @Override
    public int getEntryCount() {
        return mValues.size();
    }

    @Override
    public T getEntryForIndex(int index) {
        return mValues.get(index);
    }

    public boolean addEntry(T e) {
        if (e == null) return false;
        return mValues.add(e);
    }

    /** Removes all entries. */
    public void clear() {
        mValues.clear();
    }

    /** Makes the one colour the whole set is drawn in. */
    public void setColor(int color) {
        mColors.clear();
        mColors.add(color);
    }

    @Override
    public int getColor() {
        return mColors.get(0);
    }

    /** The set's colours, used in turn for its entries. */
    public void setColors(int... colors) {
        mColors.clear();
        for (int color : colors) {
            mColors.add(color);
        }
    }

    public void setValueTextColor(int color) {
    }

    @Override
    public void setValueTextSize(float size) {
        mValueTextSize = size;
    }

    public float getValueTextSize() {
        return mValueTextSize;
    }

    @Override
    public void setValueFormatter(IValueFormatter formatter) {
        mValueFormatter = formatter;
    }

    public IValueFormatter getValueFormatter() {
        return mValueFormatter;
    }

    public void setDrawValues(boolean enabled) {
    }

    public void setAxisDependency(YAxis.AxisDependency dependency) {
        mAxisDependency = dependency;
    }

    @Override
    public YAxis.AxisDependency getAxisDependency() {
        return mAxisDependency;
    }

    public void setHighLightColor(int color) {
    }
}
