/*
 * Plain holder for one row of LifeAdapter: the title text, and an icon value that the adapter
 * passes to DrawableManger.getIconDrawable.
 */
package com.synono.smartlifeapp.log;

public class LifeItemBean {
    String title;
    int titleDrawable;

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
