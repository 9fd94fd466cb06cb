package com.synono.smartlifeapp.myself.remind.model;

import com.google.gson.annotations.SerializedName;

/**
 * One row of /userDeviceAliasList: content is the row's alias, the reminders as a JSON array of
 * RemindBean.
 */
public class OcClockBean {
    @SerializedName("deviceAlias")
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
