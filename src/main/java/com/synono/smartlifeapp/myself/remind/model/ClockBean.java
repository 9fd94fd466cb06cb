/*
 * Plain holder for one alarm clock entry: a title type, a time string, a week time string and an
 * on/off flag. Each value is read and written through its own getter and setter, and isOpen stays
 * false until setOpen is called.
 */
package com.synono.smartlifeapp.myself.remind.model;

public class ClockBean {
    String titleType;
    String time;
    String weekTime;
    boolean isOpen;

    public boolean isOpen() {
        return isOpen;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }


    public String getTitleType() {
        return titleType;
    }

    public void setTitleType(String titleType) {
        this.titleType = titleType;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getWeekTime() {
        return weekTime;
    }

    public void setWeekTime(String weekTime) {
        this.weekTime = weekTime;
    }
}
