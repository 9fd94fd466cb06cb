package com.synono.smartlifeapp.myself.remind.model;

/**
 * One row of /userDeviceAliasList: content is the reminders as a JSON array of RemindBean.
 */
public class OcClockBean {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
