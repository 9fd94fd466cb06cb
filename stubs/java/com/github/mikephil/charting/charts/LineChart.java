/*
 * Draws each data set as straight segments only, whatever mode it asks for, unlike the library,
 * which can also draw cubic or stepped lines.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

/**
 * Stand-in for MPAndroidChart 3.0 (no registry serves it): a line chart. Each data set is drawn
 * as straight segments between its points in the set's colour, with a dot per point while the
 * set draws circles.
 */
public class LineChart extends BarLineChartBase<LineData> {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawDataSet(Canvas canvas, IDataSet<? extends Entry> dataSet, RectF content,
                               float xMin, float xMax, float yMin, float yMax) {
        ILineDataSet set = (ILineDataSet) dataSet;
        float density = getResources().getDisplayMetrics().density;
        mPaint.setColor(set.getColor());
        Path path = new Path();
        for (int j = 0; j < set.getEntryCount(); j++) {
            Entry e = set.getEntryForIndex(j);
            float px = toPixelX(content, e.getX(), xMin, xMax);
            float py = toPixelY(content, e.getY(), yMin, yMax);
            if (j == 0) {
                path.moveTo(px, py);
            } else {
                path.lineTo(px, py);
            }
            if (set.isDrawCirclesEnabled()) {
                mPaint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(px, py, set.getCircleRadius() * density, mPaint);
            }
        }
        // Stroked after the dots, so the line covers them; the library draws circles over lines.
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(set.getLineWidth() * density);
        canvas.drawPath(path, mPaint);
    }
}
