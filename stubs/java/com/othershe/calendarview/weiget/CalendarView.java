package com.othershe.calendarview.weiget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.othershe.calendarview.listener.OnPagerChangeListener;
import com.othershe.calendarview.listener.OnSingleChooseListener;

/**
 * Stand-in for the Othershe CalendarView library (no registry serves it): a month calendar. This
 * plain view draws nothing; it keeps the month range ("yyyy.M"), the disabled day range and the
 * chosen day ("yyyy.M.d"), and the month shown, which starts at the init month and which
 * lastMonth/nextMonth move within the range, telling the pager listener the new {year, month}.
 * The single-choice listener is kept.
 */
public class CalendarView extends View {

    private int[] startMonth;
    private int[] endMonth;
    private String disableStartDate;
    private String disableEndDate;
    private String initDate;
    private String singleDate;
    /** {year, month 1-12} of the month shown. */
    private int[] shownMonth;
    private OnPagerChangeListener pagerChangeListener;
    private OnSingleChooseListener singleChooseListener;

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
        disableStartDate = startDate;
        disableEndDate = endDate;
        return this;
    }

    /** The month shown first, as "yyyy.M". */
    public CalendarView setInitDate(String date) {
        initDate = date;
        return this;
    }

    /** The day chosen at first, as "yyyy.M.d". */
    public CalendarView setSingleDate(String date) {
        singleDate = date;
        return this;
    }

    /** Applies the settings: shows the init month. */
    public void init() {
        int[] init = parse(initDate);
        shownMonth = new int[]{init[0], init[1]};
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
    }

    private static int compare(int[] a, int[] b) {
        return a[0] != b[0] ? Integer.compare(a[0], b[0]) : Integer.compare(a[1], b[1]);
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
