package com.othershe.calendarview.listener;

import android.view.View;

import com.othershe.calendarview.bean.DateBean;

/**
 * Stand-in for the Othershe CalendarView library (no registry serves it): told the day the user
 * picked in single-choice mode, with the day's view.
 */
public interface OnSingleChooseListener {

    void onSingleChoose(View view, DateBean date);
}
