/*
 * Plain holder for two strings, time and titleType, each read and written only through its getter
 * and setter.
 */
package cn.valnovia.mamhao.smartdevice.bean;

public class LocalTestBean {
    String time;
    String titleType;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTitleType() {
        return titleType;
    }

    public void setTitleType(String titleType) {
        this.titleType = titleType;
    }
}
