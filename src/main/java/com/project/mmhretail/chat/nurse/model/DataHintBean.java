package com.project.mmhretail.chat.nurse.model;

/**
 * The whole judgedSession reply: data "1" means the account may chat with the professional now.
 */
public class DataHintBean {
    String msg;
    String info;
    String data;

    public String getMsg() {
        return msg;
    }

    public String getInfo() {
        return info;
    }

    public String getData() {
        return data;
    }
}
