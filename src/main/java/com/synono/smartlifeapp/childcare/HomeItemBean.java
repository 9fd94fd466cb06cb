package com.synono.smartlifeapp.childcare;

/**
 * One row of the story-machine list: title, the icon beside the title and the row picture.
 */
public class HomeItemBean {
    private String title;
    private int tileDrawableSrc;
    private int drableBg;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTileDrawableSrc() {
        return tileDrawableSrc;
    }

    public void setTileDrawableSrc(int tileDrawableSrc) {
        this.tileDrawableSrc = tileDrawableSrc;
    }

    public int getDrableBg() {
        return drableBg;
    }

    public void setDrableBg(int drableBg) {
        this.drableBg = drableBg;
    }
}
