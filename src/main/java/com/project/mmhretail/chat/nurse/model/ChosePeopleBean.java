/*
 * Pairs a title string with an int itemDrawable, each with a plain getter and setter and no
 * checks.
 */
package com.project.mmhretail.chat.nurse.model;

public class ChosePeopleBean {
    String title;
    int itemDrawable;

    public int getItemDrawable() {
        return itemDrawable;
    }

    public void setItemDrawable(int itemDrawable) {
        this.itemDrawable = itemDrawable;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
