package cn.valnovia.mamhao.smartdevice.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * The half-circle gauge of the thermometer and blood-glucose screens (id percentView): a grey
 * track from the left end over the top to the right end, and over it an arc of `angel` degrees
 * (0 to 180) from the left end, painted in the colours of the reading's class.
 */
public class PercentView extends View {
    private static final int TRACK_COLOR = Color.parseColor("#E6E6E6");

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    /** which reading the gauge shows: "Tem" or "BloodGlucose" */
    private String paintType = "";
    private int[] colors = {Color.GRAY, Color.GRAY};
    private double angel;

    public PercentView(Context context) {
        this(context, null);
    }

    public PercentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PercentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        trackPaint.setColor(TRACK_COLOR);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * Sets the reading the gauge shows and the colours of its arc, running from colors[0] at the
     * left end to colors[1] at the right (the screens pass one colour twice for a plain arc).
     */
    public void setPaintType(String type, int[] colors) {
        this.paintType = type;
        this.colors = colors;
        invalidate();
    }

    public double getAngel() {
        return angel;
    }

    /**
     * Degrees of the coloured arc; values outside 0..180 are drawn as the nearest end.
     */
    public void setAngel(double angel) {
        this.angel = angel;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // The half circle needs a box twice as wide as high.
        float diameter = Math.min(width, height * 2);
        float stroke = diameter / 12f;
        float radius = (diameter - stroke) / 2f;
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + (height + diameter / 2f) / 2f;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);

        trackPaint.setStrokeWidth(stroke);
        canvas.drawArc(oval, 180, 180, false, trackPaint);

        float sweep = (float) Math.max(0, Math.min(180, angel));
        if (sweep > 0) {
            arcPaint.setStrokeWidth(stroke);
            arcPaint.setShader(new LinearGradient(cx - radius, 0, cx + radius, 0,
                    colors[0], colors[colors.length - 1], Shader.TileMode.CLAMP));
            canvas.drawArc(oval, 180, sweep, false, arcPaint);
        }
    }
}
