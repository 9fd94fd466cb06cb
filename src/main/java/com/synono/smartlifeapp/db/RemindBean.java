package com.synono.smartlifeapp.db;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * A measurement reminder (greenDAO entity, table REMIND_BEAN): the device it is for, the time
 * "HH:mm", the weekdays ("一、三"), and whether it is switched on. Also sent to and read from the
 * server as JSON.
 */
@Entity
public class RemindBean {
    @Id
    private Long id;
    private String remindTitle;
    private String time;
    private String dateStr;
    private boolean isOpen;

    public RemindBean(Long id, String remindTitle, String time, String dateStr, boolean isOpen) {
        this.id = id;
        this.remindTitle = remindTitle;
        this.time = time;
        this.dateStr = dateStr;
        this.isOpen = isOpen;
    }

    public RemindBean() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getRemindTitle() {
        return this.remindTitle;
    }

    public void setRemindTitle(String remindTitle) {
        this.remindTitle = remindTitle;
    }

    public String getTime() {
        return this.time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDateStr() {
        return this.dateStr;
    }

    public void setDateStr(String dateStr) {
        this.dateStr = dateStr;
    }

    public boolean getIsOpen() {
        return this.isOpen;
    }

    public void setIsOpen(boolean isOpen) {
        this.isOpen = isOpen;
    }
}
