package com.othershe.calendarview.bean;

/**
 * Stand-in for the Othershe CalendarView library (no registry serves it): one day of the
 * calendar; solar holds its year, month (1-12) and day, set by the calendar for the day chosen.
 */
public class DateBean {

    private int[] solar;

    public void setSolar(int year, int month, int day) {
        solar = new int[]{year, month, day};
    }

    public int[] getSolar() {
        return solar;
    }
}
