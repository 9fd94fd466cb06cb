package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart 3.0 (no registry serves it): the small description text of a
 * chart. The stand-in charts keep it but do not draw it.
 */
public class Description extends ComponentBase {

    private String text = "Description Label";

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
