package com.project.mmhretail.chat.common.view.chat;

/**
 * A chat message: a row of the chat and leave-message histories, or one made here for the list
 * (MessageCreateUtils). time is the send time in epoch milliseconds; leave messages carry their
 * text and avatar as leaveContent and senderHeader, and their time as sendTime.
 */
public class IMMessage {
    String senderId;
    String fReceiverId;
    String senderNickName;
    String senderHeadImg;
    String senderHeader;
    String senderType;
    String sessionId;
    String msgType;
    String content;
    String leaveContent;
    String time;
    String sendTime;

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public String getfReceiverId() {
        return fReceiverId;
    }

    public String getSenderNickName() {
        return senderNickName;
    }

    public void setSenderNickName(String senderNickName) {
        this.senderNickName = senderNickName;
    }

    public String getSenderHeadImg() {
        return senderHeadImg;
    }

    public void setSenderHeadImg(String senderHeadImg) {
        this.senderHeadImg = senderHeadImg;
    }

    public String getSenderHeader() {
        return senderHeader;
    }

    public String getSenderType() {
        return senderType;
    }

    public void setSenderType(String senderType) {
        this.senderType = senderType;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLeaveContent() {
        return leaveContent;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getSendTime() {
        return sendTime;
    }
}
