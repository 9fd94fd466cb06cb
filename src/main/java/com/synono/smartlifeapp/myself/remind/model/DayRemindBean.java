/*
 * Plain holder for one daily reminder entry: a title type, a time string and the isMeasure flag.
 * Each value is read and written through its own getter and setter.
 */
package com.synono.smartlifeapp.myself.remind.model;

public class DayRemindBean {
    String titleType;
    String time;
    boolean isMeasure;//下次测量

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


    public boolean isMeasure() {
        return isMeasure;
    }

    public void setMeasure(boolean measure) {
        isMeasure = measure;
    }
}
