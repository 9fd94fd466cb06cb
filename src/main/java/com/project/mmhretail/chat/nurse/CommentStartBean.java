/*
 * Holds whether one star is lit; it stays false until setStart is called.
 */
package com.project.mmhretail.chat.nurse;

public class CommentStartBean {
    boolean isStart;

    public boolean isStart() {
        return isStart;
    }

    public void setStart(boolean start) {
        isStart = start;
    }
}
