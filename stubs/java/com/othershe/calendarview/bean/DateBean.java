package com.othershe.calendarview.bean;

/**
 * Stand-in for the Othershe CalendarView library (no registry serves it): one day of the
 * calendar; solar holds its year, month (1-12) and day.
 */
public class DateBean {

    private int[] solar;

    public int[] getSolar() {
        return solar;
    }

    public void setSolar(int year, int month, int day) {
        this.solar = new int[]{year, month, day};
    }
}
