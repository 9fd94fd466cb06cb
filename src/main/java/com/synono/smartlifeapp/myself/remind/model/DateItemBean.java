package com.synono.smartlifeapp.myself.remind.model;

/**
 * One weekday of the repeat picker and whether it is ticked.
 */
public class DateItemBean {
    private String title;
    private boolean select;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
