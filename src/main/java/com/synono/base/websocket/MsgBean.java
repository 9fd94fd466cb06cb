package com.synono.base.websocket;

/**
 * A message pushed over the chat socket, parsed from its JSON: who sent it (senderType 0 user,
 * 1 nurse, 2 doctor, -1 system), in which session, its type and content.
 */
public class MsgBean {
    String senderId;
    String senderNickName;
    String senderHeadImg;
    String senderType;
    String sessionId;
    String msgType;
    String content;

    public String getSenderId() {
        return senderId;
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

    public String getSenderType() {
        return senderType;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getMsgType() {
        return msgType;
    }

    public String getContent() {
        return content;
    }
}
