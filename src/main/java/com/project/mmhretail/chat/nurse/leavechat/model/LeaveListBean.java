/*
 * All fields are Strings, including createTime and msgType, so callers show or compare them as
 * text. The class has only getters and no setters or constructor.
 */
package com.project.mmhretail.chat.nurse.leavechat.model;

/**
 * A leave-message thread (getMessage rows): the other side, its last message and when.
 */
public class LeaveListBean {
    String baseLeaveMessageId;
    String headImg;
    String nickName;
    String createTime;
    String msgType;
    String lastMessage;

    public String getBaseLeaveMessageId() {
        return baseLeaveMessageId;
    }

    public String getHeadImg() {
        return headImg;
    }

    public String getNickName() {
        return nickName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getMsgType() {
        return msgType;
    }

    public String getLastMessage() {
        return lastMessage;
    }
}
