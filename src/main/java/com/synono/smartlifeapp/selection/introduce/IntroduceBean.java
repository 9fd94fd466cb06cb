/*
 * Plain holder for one product card: a text title and content plus an int picture value, all
 * filled through setters.
 */
package com.synono.smartlifeapp.selection.introduce;

/**
 * One product card of the selection page: name, short text and picture.
 */
public class IntroduceBean {
    private String title;
    private String content;
    /**
     * Kept as an int; the class does nothing with it beyond get and set.
     */
    private int introduceDraw;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getIntroduceDraw() {
        return introduceDraw;
    }

    public void setIntroduceDraw(int introduceDraw) {
        this.introduceDraw = introduceDraw;
    }
}
