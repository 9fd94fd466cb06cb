package com.othershe.calendarview.bean;

/**
 * Stand-in for the Othershe CalendarView library (no registry serves it): one day of the
 * calendar; solar holds its year, month (1-12) and day. The stand-in calendar chooses no day, so
 * it makes none.
 */
public class DateBean {

    private int[] solar;

    public int[] getSolar() {
        return solar;
    }
}
