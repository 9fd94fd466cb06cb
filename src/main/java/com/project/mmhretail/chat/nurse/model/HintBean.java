package com.project.mmhretail.chat.nurse.model;

/**
 * A reply that only says whether the request worked: msg "success"/"fail" and a text.
 */
public class HintBean {
    String msg;
    String info;

    public String getMsg() {
        return msg;
    }

    public String getInfo() {
        return info;
    }
}
