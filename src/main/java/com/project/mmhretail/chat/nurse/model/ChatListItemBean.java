package com.project.mmhretail.chat.nurse.model;

import java.io.Serializable;

/**
 * A professional (doctor, nurse or family carer) in a list reply's rows; passed to the detail
 * screen as a Serializable extra. nickName and nickname are two fields of the reply.
 */
public class ChatListItemBean implements Serializable {
    int id;
    String fAccountId;
    String nickName;
    String nickname;
    String job;
    String subordinate;
    String headImg;
    String profiles;
    String consultationFee;
    int onlineStatus;
    int workStatus;
    int supportMessage;
    int receptionTims;

    public int getId() {
        return id;
    }

    public String getfAccountId() {
        return fAccountId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getNickname() {
        return nickname;
    }

    public String getJob() {
        return job;
    }

    public String getSubordinate() {
        return subordinate;
    }

    public String getHeadImg() {
        return headImg;
    }

    public String getProfiles() {
        return profiles;
    }

    public String getConsultationFee() {
        return consultationFee;
    }

    public int getOnlineStatus() {
        return onlineStatus;
    }

    public int getWorkStatus() {
        return workStatus;
    }

    public int getSupportMessage() {
        return supportMessage;
    }

    public int getReceptionTims() {
        return receptionTims;
    }
}
