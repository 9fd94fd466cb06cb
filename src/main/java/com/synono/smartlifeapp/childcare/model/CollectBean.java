/*
 * Holds the parsed reply of a collect or uncollect request: two text fields from the server and a
 * nested object with the article's state after the call.
 */
package com.synono.smartlifeapp.childcare.model;

/**
 * Reply of /articleCollect: msg, info and the article's new collected state ("1"/"0").
 */
public class CollectBean {
    private String msg;
    private String info;
    private DataBean data;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Kept as text, so it is compared as a string, not parsed as a boolean.
         */
        private String isCollected;

        public String getIsCollected() {
            return isCollected;
        }

        public void setIsCollected(String isCollected) {
            this.isCollected = isCollected;
        }
    }
}
