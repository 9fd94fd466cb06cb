package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

/**
 * Stand-in for MPAndroidChart 3.0 (no registry serves it): the common part of the line and bar
 * charts. A plain View that holds the chart's data, axes, legend, description and settings. It
 * draws only the data itself (lines or bars, no axes, labels or legend) scaled into the view,
 * honouring fixed axis ranges, the visible x range and moveViewToX, or the no-data text while
 * there is nothing to show. While highlight-per-tap is on, a tap selects the drawn entry whose x
 * is nearest the tapped point (a tap outside the data's area, or with no entry drawn, selects
 * nothing) and tells the selection listener; the highlight is kept, not drawn.
 */
public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends View {

    protected T mData;
    private Description mDescription = new Description();
    private final Legend mLegend = new Legend();
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private String mNoDataText = "No chart data available.";
    private final Paint mInfoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mMaxVisibleCount = 100;
    private boolean mPinchZoomEnabled = false;
    private boolean mDrawGridBackground = false;
    private boolean mDoubleTapToZoomEnabled = true;
    private boolean mScaleXEnabled = true;
    private boolean mScaleYEnabled = true;
    private boolean mHighlightPerTapEnabled = true;
    private Highlight mHighlight;
    private OnChartValueSelectedListener mSelectionListener;
    private float mExtraTopOffset = 0f;
    private float mExtraBottomOffset = 0f;
    /** Widest x range shown at once; 0 means all of it. */
    private float mVisibleXRangeMaximum = 0f;
    /** x at the left edge when only part of the x range is shown. */
    private float mViewX = Float.NaN;

    public BarLineChartBase(Context context) {
        this(context, null);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        mInfoPaint.setColor(Color.rgb(247, 189, 51));
        mInfoPaint.setTextAlign(Paint.Align.CENTER);
        mInfoPaint.setTextSize(12f * getResources().getDisplayMetrics().density);
    }

    public void setData(T data) {
        mData = data;
        notifyDataSetChanged();
    }

    public T getData() {
        return mData;
    }

    /** Tells the chart its data changed; the stand-in works everything out again when drawn. */
    public void notifyDataSetChanged() {
    }

    public Description getDescription() {
        return mDescription;
    }

    public void setDescription(Description description) {
        mDescription = description;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public void setNoDataText(String text) {
        mNoDataText = text;
    }

    public void setNoDataTextColor(int color) {
        mInfoPaint.setColor(color);
    }

    public void setMaxVisibleValueCount(int count) {
        mMaxVisibleCount = count;
    }

    public void setPinchZoom(boolean enabled) {
        mPinchZoomEnabled = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        mDoubleTapToZoomEnabled = enabled;
    }

    public boolean isDoubleTapToZoomEnabled() {
        return mDoubleTapToZoomEnabled;
    }

    public void setScaleXEnabled(boolean enabled) {
        mScaleXEnabled = enabled;
    }

    public void setScaleYEnabled(boolean enabled) {
        mScaleYEnabled = enabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        mHighlightPerTapEnabled = enabled;
    }

    /** Highlights the given value (null clears it) without telling the selection listener. */
    public void highlightValue(Highlight high) {
        mHighlight = high;
        invalidate();
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        mSelectionListener = listener;
    }

    public void setExtraTopOffset(float offset) {
        mExtraTopOffset = offset;
    }

    public void setExtraBottomOffset(float offset) {
        mExtraBottomOffset = offset;
    }

    public void setVisibleXRangeMaximum(float maxXRange) {
        mVisibleXRangeMaximum = maxXRange;
    }

    /** Scrolls so that x is at the left edge (only matters while part of the x range is shown). */
    public void moveViewToX(float xValue) {
        mViewX = xValue;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float[] xRange = xRange();
        if (xRange == null) {
            if (mNoDataText != null && mNoDataText.length() > 0) {
                canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mInfoPaint);
            }
            return;
        }
        RectF content = contentRect();
        canvas.save();
        canvas.clipRect(content);
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            IDataSet<? extends Entry> set = mData.getDataSetByIndex(i);
            YAxis axis = set.getAxisDependency() == YAxis.AxisDependency.RIGHT ? mAxisRight : mAxisLeft;
            float[] yRange = yRange(axis);
            drawDataSet(canvas, set, content, xRange[0], xRange[1], yRange[0], yRange[1]);
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mHighlightPerTapEnabled) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            tapped(event.getX(), event.getY());
        }
        return true;
    }

    /** Highlights the drawn entry nearest the tapped x and tells the listener, or clears it. */
    private void tapped(float tapX, float tapY) {
        float[] xRange = xRange();
        RectF content = contentRect();
        Entry nearest = null;
        int nearestSet = -1;
        if (xRange != null && content.contains(tapX, tapY)) {
            float bestDistance = Float.MAX_VALUE;
            for (int i = 0; i < mData.getDataSetCount(); i++) {
                IDataSet<? extends Entry> set = mData.getDataSetByIndex(i);
                for (int j = 0; j < set.getEntryCount(); j++) {
                    Entry e = set.getEntryForIndex(j);
                    if (e.getX() < xRange[0] || e.getX() > xRange[1]) continue;
                    float distance = Math.abs(toPixelX(content, e.getX(), xRange[0], xRange[1]) - tapX);
                    if (distance < bestDistance) {
                        bestDistance = distance;
                        nearest = e;
                        nearestSet = i;
                    }
                }
            }
        }
        mHighlight = nearest == null ? null : new Highlight(nearest.getX(), nearestSet, -1);
        invalidate();
        if (mSelectionListener == null) return;
        if (nearest == null) {
            mSelectionListener.onNothingSelected();
        } else {
            mSelectionListener.onValueSelected(nearest, mHighlight);
        }
    }

    /** The area the data is drawn in: the view less its margins and extra offsets. */
    private RectF contentRect() {
        float density = getResources().getDisplayMetrics().density;
        return new RectF(15f * density, (15f + mExtraTopOffset) * density,
                getWidth() - 15f * density, getHeight() - (15f + mExtraBottomOffset) * density);
    }

    /**
     * The x range shown, {xMin, xMax}: the fixed axis ends or the data's range with its spacing,
     * narrowed to the visible x range; null while there is no entry.
     */
    private float[] xRange() {
        int entryCount = 0;
        float dataXMin = Float.MAX_VALUE;
        float dataXMax = -Float.MAX_VALUE;
        if (mData != null) {
            for (int i = 0; i < mData.getDataSetCount(); i++) {
                IDataSet<? extends Entry> set = mData.getDataSetByIndex(i);
                for (int j = 0; j < set.getEntryCount(); j++) {
                    float x = set.getEntryForIndex(j).getX();
                    dataXMin = Math.min(dataXMin, x);
                    dataXMax = Math.max(dataXMax, x);
                    entryCount++;
                }
            }
        }
        if (entryCount == 0) {
            return null;
        }
        float xMin = mXAxis.isAxisMinCustom() ? mXAxis.getAxisMinimum() : dataXMin - mXAxis.getSpaceMin() - xPadding();
        float xMax = mXAxis.isAxisMaxCustom() ? mXAxis.getAxisMaximum() : dataXMax + mXAxis.getSpaceMax() + xPadding();
        if (mVisibleXRangeMaximum > 0f && xMax - xMin > mVisibleXRangeMaximum) {
            float left = Float.isNaN(mViewX) ? xMin : Math.max(xMin, Math.min(mViewX, xMax - mVisibleXRangeMaximum));
            xMin = left;
            xMax = left + mVisibleXRangeMaximum;
        }
        if (xMax <= xMin) {
            xMin -= 1f;
            xMax += 1f;
        }
        return new float[]{xMin, xMax};
    }

    /** Room added at both x ends around the data (half a bar for bar charts). */
    protected float xPadding() {
        return 0f;
    }

    /** Whether the automatic y range of this chart always takes in 0 (bars grow from 0). */
    protected boolean yRangeIncludesZero() {
        return false;
    }

    /** The y range of the axis: its fixed ends, or the range of the data drawn against it. */
    private float[] yRange(YAxis axis) {
        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            IDataSet<? extends Entry> set = mData.getDataSetByIndex(i);
            if (set.getAxisDependency() != axis.getAxisDependency()) continue;
            for (int j = 0; j < set.getEntryCount(); j++) {
                float y = set.getEntryForIndex(j).getY();
                min = Math.min(min, y);
                max = Math.max(max, y);
            }
        }
        if (min > max) {
            min = 0f;
            max = 0f;
        }
        if (yRangeIncludesZero()) {
            min = Math.min(min, 0f);
            max = Math.max(max, 0f);
        }
        float range = max - min;
        if (range == 0f) {
            range = 2f;
            max += 1f;
            min -= 1f;
        }
        if (axis.isAxisMinCustom()) {
            min = axis.getAxisMinimum();
        } else if (!(yRangeIncludesZero() && min == 0f)) {
            min -= range * 0.1f;
        }
        if (axis.isAxisMaxCustom()) {
            max = axis.getAxisMaximum();
        } else {
            max += range * axis.getSpaceTop() / 100f;
        }
        if (max <= min) {
            max = min + 1f;
        }
        return new float[]{min, max};
    }

    protected static float toPixelX(RectF content, float x, float xMin, float xMax) {
        return content.left + (x - xMin) / (xMax - xMin) * content.width();
    }

    protected static float toPixelY(RectF content, float y, float yMin, float yMax) {
        return content.bottom - (y - yMin) / (yMax - yMin) * content.height();
    }

    /** Draws one data set into the content rectangle, which shows xMin..xMax by yMin..yMax. */
    protected abstract void drawDataSet(Canvas canvas, IDataSet<? extends Entry> set, RectF content,
                                        float xMin, float xMax, float yMin, float yMax);
}
