package com.othershe.calendarview.weiget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.othershe.calendarview.bean.DateBean;
import com.othershe.calendarview.listener.OnPagerChangeListener;
import com.othershe.calendarview.listener.OnSingleChooseListener;

import java.util.Calendar;

/**
 * Stand-in for the Othershe CalendarView library (no registry serves it): a month calendar. It
 * keeps the month range ("yyyy.M"), the range of days that can be chosen and the chosen day
 * ("yyyy.M.d"), and the month shown, which starts at the init month and which lastMonth/nextMonth
 * move within the range, telling the pager listener the new {year, month}. It draws the shown
 * month's days as plain numbers in a seven-column grid of six rows, Sunday first: the chosen day
 * on a marked cell, the days that can't be chosen in grey. A tap on a day that can be chosen makes
 * it the chosen day and tells the single-choice listener; a tap elsewhere changes nothing.
 */
public class CalendarView extends View {

    private int[] startMonth;
    private int[] endMonth;
    /** {year, month 1-12, day} of the first and last day that can be chosen. */
    private int[] disableStartDate;
    private int[] disableEndDate;
    private String initDate;
    /** {year, month 1-12, day} of the chosen day. */
    private int[] singleDate;
    /** {year, month 1-12} of the month shown. */
    private int[] shownMonth;
    private OnPagerChangeListener pagerChangeListener;
    private OnSingleChooseListener singleChooseListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CalendarView(Context context) {
        super(context);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The first and last month shown, as "yyyy.M". */
    public CalendarView setStartEndDate(String startDate, String endDate) {
        startMonth = parse(startDate);
        endMonth = parse(endDate);
        return this;
    }

    /** The days outside which no day can be chosen, as "yyyy.M.d". */
    public CalendarView setDisableStartEndDate(String startDate, String endDate) {
        disableStartDate = parse(startDate);
        disableEndDate = parse(endDate);
        return this;
    }

    /** The month shown first, as "yyyy.M". */
    public CalendarView setInitDate(String date) {
        initDate = date;
        return this;
    }

    /** The day chosen at first, as "yyyy.M.d". */
    public CalendarView setSingleDate(String date) {
        singleDate = parse(date);
        return this;
    }

    /** Applies the settings: shows the init month. */
    public void init() {
        int[] init = parse(initDate);
        shownMonth = new int[]{init[0], init[1]};
        invalidate();
    }

    public void lastMonth() {
        if (compare(shownMonth, startMonth) > 0) {
            shownMonth = shownMonth[1] == 1
                    ? new int[]{shownMonth[0] - 1, 12}
                    : new int[]{shownMonth[0], shownMonth[1] - 1};
            pageChanged();
        }
    }

    public void nextMonth() {
        if (compare(shownMonth, endMonth) < 0) {
            shownMonth = shownMonth[1] == 12
                    ? new int[]{shownMonth[0] + 1, 1}
                    : new int[]{shownMonth[0], shownMonth[1] + 1};
            pageChanged();
        }
    }

    public void setOnPagerChangeListener(OnPagerChangeListener listener) {
        pagerChangeListener = listener;
    }

    public void setOnSingleChooseListener(OnSingleChooseListener listener) {
        singleChooseListener = listener;
    }

    private void pageChanged() {
        if (pagerChangeListener != null) {
            pagerChangeListener.onPagerChanged(new int[]{shownMonth[0], shownMonth[1]});
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (shownMonth == null) return;
        float cellWidth = getWidth() / 7f;
        float cellHeight = getHeight() / 6f;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(cellHeight / 3f);
        int firstCell = firstCell();
        int days = daysInMonth();
        for (int day = 1; day <= days; day++) {
            int cell = firstCell + day - 1;
            float left = cell % 7 * cellWidth;
            float top = cell / 7 * cellHeight;
            int[] date = {shownMonth[0], shownMonth[1], day};
            boolean chosen = singleDate != null && compare(date, singleDate) == 0;
            if (chosen) {
                paint.setColor(Color.rgb(255, 111, 145));
                canvas.drawCircle(left + cellWidth / 2f, top + cellHeight / 2f, Math.min(cellWidth, cellHeight) / 2.5f, paint);
            }
            paint.setColor(chosen ? Color.WHITE : choosable(date) ? Color.rgb(51, 51, 51) : Color.rgb(187, 187, 187));
            canvas.drawText(String.valueOf(day), left + cellWidth / 2f, top + cellHeight / 2f + paint.getTextSize() / 3f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && shownMonth != null) {
            int column = (int) (event.getX() / (getWidth() / 7f));
            int row = (int) (event.getY() / (getHeight() / 6f));
            int day = row * 7 + column - firstCell() + 1;
            int[] date = {shownMonth[0], shownMonth[1], day};
            if (column >= 0 && column < 7 && row >= 0 && row < 6 && day >= 1 && day <= daysInMonth() && choosable(date)) {
                singleDate = date;
                invalidate();
                if (singleChooseListener != null) {
                    DateBean bean = new DateBean();
                    bean.setSolar(date[0], date[1], date[2]);
                    singleChooseListener.onSingleChoose(this, bean);
                }
            }
        }
        return true;
    }

    /** The grid cell (0 = first row, Sunday) of the shown month's first day. */
    private int firstCell() {
        return firstOfShownMonth().get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
    }

    private int daysInMonth() {
        return firstOfShownMonth().getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    private Calendar firstOfShownMonth() {
        Calendar first = Calendar.getInstance();
        first.clear();
        first.set(shownMonth[0], shownMonth[1] - 1, 1);
        return first;
    }

    /** Whether {year, month, day} lies from the disable start to the disable end, both included. */
    private boolean choosable(int[] date) {
        return compare(date, disableStartDate) >= 0 && compare(date, disableEndDate) <= 0;
    }

    /** Compares {year, month} or {year, month, day} dates, as far as both have parts. */
    private static int compare(int[] a, int[] b) {
        for (int i = 0; i < Math.min(a.length, b.length); i++) {
            if (a[i] != b[i]) return Integer.compare(a[i], b[i]);
        }
        return 0;
    }

    /** "yyyy.M" or "yyyy.M.d" as numbers. */
    private static int[] parse(String date) {
        String[] parts = date.split("\\.");
        int[] numbers = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            numbers[i] = Integer.parseInt(parts[i]);
        }
        return numbers;
    }
}
