/*
 * Holds one row of the conversation list as text fields; ChatRecordAdapter reads every field
 * except otherId.
 */
package com.synono.smartlifeapp.myself.chat.model;

/**
 * One conversation of the chat-record list (reply "rows" of /sessionList): the other side's name
 * and picture and the last message.
 */
public class ChatRecordBean {
    /**
     * Passed to ChatRecordDetailsActivity as the "sessionId" extra when the row is tapped.
     */
    private String sessionId;
    private String otherId;
    private String senderNickName;
    private String headImg;
    private String lastMessage;
    /**
     * Text codes; ChatRecordAdapter replaces lastMessage with a label for "2", "3" and "4".
     */
    private String msgType;
    /**
     * Epoch milliseconds as text. ChatRecordAdapter shows the raw string when it does not parse as
     * a long.
     */
    private String updateTime;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getOtherId() {
        return otherId;
    }

    public void setOtherId(String otherId) {
        this.otherId = otherId;
    }

    public String getSenderNickName() {
        return senderNickName;
    }

    public void setSenderNickName(String senderNickName) {
        this.senderNickName = senderNickName;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
