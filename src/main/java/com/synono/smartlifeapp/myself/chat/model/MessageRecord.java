/*
 * Holds one message of a conversation's history as text fields, one per reply key, with no
 * conversion.
 */
package com.synono.smartlifeapp.myself.chat.model;

/**
 * One message of a recorded conversation (reply "rows" of /imLog). msgType "1" text, "2" voice,
 * "3" image, "4" video, "5" suggested doctors, "6" doctor instruction; createTime in epoch ms.
 */
public class MessageRecord {
    private String fSenderId;
    private String senderNickname;
    private String senderHeadimg;
    /**
     * Epoch milliseconds held as a string. It must be parsed, for example with Long.parseLong,
     * before formatting, and that fails on non-numeric text.
     */
    private String createTime;
    /**
     * Codes are compared as strings; an unlisted code has no meaning defined here.
     */
    private String msgType;
    /**
     * Content is text for every type; nothing here checks it against msgType.
     */
    private String msgContent;

    public String getFSenderId() {
        return fSenderId;
    }

    public void setFSenderId(String fSenderId) {
        this.fSenderId = fSenderId;
    }

    public String getSenderNickname() {
        return senderNickname;
    }

    public void setSenderNickname(String senderNickname) {
        this.senderNickname = senderNickname;
    }

    public String getSenderHeadimg() {
        return senderHeadimg;
    }

    public void setSenderHeadimg(String senderHeadimg) {
        this.senderHeadimg = senderHeadimg;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }
}
