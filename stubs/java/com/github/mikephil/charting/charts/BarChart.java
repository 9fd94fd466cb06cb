package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

/**
 * Stand-in for MPAndroidChart 3.0 (no registry serves it): a bar chart. Each entry is drawn as a
 * bar of the data's bar width, centred on its x, from 0 to its value, in its set's colour.
 */
public class BarChart extends BarLineChartBase<BarData> {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mDrawBarShadow = false;
    private boolean mFitBars = false;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawBarShadow(boolean enabled) {
        mDrawBarShadow = enabled;
    }

    /** true widens the x range by half a bar at each end so the outer bars are shown whole. */
    public void setFitBars(boolean enabled) {
        mFitBars = enabled;
    }

    @Override
    protected float xPadding() {
        return mFitBars ? mData.getBarWidth() / 2f : 0f;
    }

    @Override
    protected boolean yRangeIncludesZero() {
        return true;
    }

    @Override
    protected void drawDataSet(Canvas canvas, IDataSet<? extends Entry> set, RectF content,
                               float xMin, float xMax, float yMin, float yMax) {
        float halfWidth = mData.getBarWidth() / 2f;
        mPaint.setColor(set.getColor());
        float base = toPixelY(content, Math.max(yMin, Math.min(0f, yMax)), yMin, yMax);
        for (int j = 0; j < set.getEntryCount(); j++) {
            Entry e = set.getEntryForIndex(j);
            float left = toPixelX(content, e.getX() - halfWidth, xMin, xMax);
            float right = toPixelX(content, e.getX() + halfWidth, xMin, xMax);
            float top = toPixelY(content, e.getY(), yMin, yMax);
            canvas.drawRect(left, Math.min(top, base), right, Math.max(top, base), mPaint);
        }
    }
}
