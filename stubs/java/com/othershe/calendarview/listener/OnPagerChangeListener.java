package com.othershe.calendarview.listener;

/**
 * Stand-in for the Othershe CalendarView library (no registry serves it): told the year and month
 * ({year, month 1-12}) of the page the calendar moved to.
 */
public interface OnPagerChangeListener {

    void onPagerChanged(int[] date);
}
