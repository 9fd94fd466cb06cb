package com.synono.smartlifeapp.myself.health.model;

/**
 * One section of the health-record list: its title and icon.
 */
public class HealthBean {
    private String title;
    private int titleDrawable;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTitleDrawable() {
        return titleDrawable;
    }

    public void setTitleDrawable(int titleDrawable) {
        this.titleDrawable = titleDrawable;
    }
}
