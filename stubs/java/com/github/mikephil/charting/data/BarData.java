package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

/**
 * Stand-in for MPAndroidChart 3.0 (no registry serves it): the bar series of a bar chart, with
 * the bar width in x units and grouping of several series side by side.
 */
public class BarData extends ChartData<IBarDataSet> {

    private float mBarWidth = 0.85f;

    public BarData(List<IBarDataSet> dataSets) {
        super(dataSets);
    }

    public void setBarWidth(float width) {
        mBarWidth = width;
    }

    public float getBarWidth() {
        return mBarWidth;
    }

    /**
     * Sets every bar's x so the series stand side by side in groups, one group per entry index:
     * group i starts at fromX + i * groupWidth, where groupWidth is
     * (barWidth + barSpace) * number of series + groupSpace. Inside a group there is groupSpace / 2
     * at each end and barSpace / 2 on each side of every bar; each bar's x is its centre.
     */
    public void groupBars(float fromX, float groupSpace, float barSpace) {
        int setCount = mDataSets.size();
        float groupWidth = (mBarWidth + barSpace) * setCount + groupSpace;
        int maxEntryCount = 0;
        for (IBarDataSet set : mDataSets) {
            maxEntryCount = Math.max(maxEntryCount, set.getEntryCount());
        }
        for (int i = 0; i < maxEntryCount; i++) {
            float groupStart = fromX + i * groupWidth;
            for (int j = 0; j < setCount; j++) {
                IBarDataSet set = mDataSets.get(j);
                if (i < set.getEntryCount()) {
                    float x = groupStart + groupSpace / 2f + j * (mBarWidth + barSpace)
                            + barSpace / 2f + mBarWidth / 2f;
                    set.getEntryForIndex(i).setX(x);
                }
            }
        }
        notifyDataChanged();
    }
}
