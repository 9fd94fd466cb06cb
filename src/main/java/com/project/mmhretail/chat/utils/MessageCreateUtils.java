package com.project.mmhretail.chat.utils;

import com.project.mmhretail.chat.common.view.chat.IMMessage;

/**
 * Builds the IMMessage rows the chat screens add to their lists themselves: messages just sent
 * (shown before the server has them) and messages arriving over the socket. Each is stamped with
 * the current time in epoch milliseconds, the form MessageAdapter formats.
 *
 * msgType: 1 text, 2 voice, 3 image, 4 video, -1 rating card, 5 recommended doctors, 6 doctor's
 * instruction. senderType "0" is the user. The second argument of the send methods is passed ""
 * by every caller and is not stored.
 */
public class MessageCreateUtils {

    public static IMMessage sendMsg(String content, String extra, String msgType, String senderType,
                                    String senderHeadImg, String sessionId, String senderNickName,
                                    String senderId) {
        IMMessage message = new IMMessage();
        message.setContent(content);
        message.setMsgType(msgType);
        message.setSenderType(senderType);
        message.setSenderHeadImg(senderHeadImg);
        message.setSessionId(sessionId);
        message.setSenderNickName(senderNickName);
        message.setSenderId(senderId);
        message.setTime(System.currentTimeMillis() + "");
        return message;
    }

    public static IMMessage sendTextMsg(String content, String extra, String senderType, String senderHeadImg,
                                        String sessionId, String senderNickName, String senderId) {
        return sendMsg(content, extra, "1", senderType, senderHeadImg, sessionId, senderNickName, senderId);
    }

    /**
     * content is the local path or url of the recording.
     */
    public static IMMessage sendAudioMsg(String content, String extra, String senderType, String senderHeadImg,
                                         String sessionId, String senderNickName, String senderId) {
        return sendMsg(content, extra, "2", senderType, senderHeadImg, sessionId, senderNickName, senderId);
    }

    /**
     * content is the local path or url of the picture.
     */
    public static IMMessage sendImageMsg(String content, String extra, String senderType, String senderHeadImg,
                                         String sessionId, String senderNickName, String senderId) {
        return sendMsg(content, extra, "3", senderType, senderHeadImg, sessionId, senderNickName, senderId);
    }

    /**
     * content is the local path or url of the video.
     */
    public static IMMessage sendVideoMsg(String content, String extra, String senderType, String senderHeadImg,
                                         String sessionId, String senderNickName, String senderId) {
        return sendMsg(content, extra, "4", senderType, senderHeadImg, sessionId, senderNickName, senderId);
    }

    /**
     * The "rate this consultation" card; its click passes sessionId on to the rating screen.
     */
    public static IMMessage commentMsg(String sessionId, String senderId, String content) {
        return cardMsg("-1", sessionId, senderId, content);
    }

    /**
     * The recommended-doctors card; content holds the doctors' ids.
     */
    public static IMMessage sendSuggestMsg(String sessionId, String senderId, String content) {
        return cardMsg("5", sessionId, senderId, content);
    }

    /**
     * The doctor's-instruction card; content is the instruction text.
     */
    public static IMMessage sendInstructMsg(String sessionId, String senderId, String content) {
        return cardMsg("6", sessionId, senderId, content);
    }

    /**
     * The VIP prompt row (msgType "0"), from no sender, so it sits on the other side. The
     * adapters have no layout for it yet (vip_layout stays hidden).
     */
    public static IMMessage vipMsg() {
        IMMessage message = new IMMessage();
        message.setMsgType("0");
        message.setTime(System.currentTimeMillis() + "");
        return message;
    }

    private static IMMessage cardMsg(String msgType, String sessionId, String senderId, String content) {
        IMMessage message = new IMMessage();
        message.setMsgType(msgType);
        message.setSessionId(sessionId);
        message.setSenderId(senderId);
        message.setContent(content);
        message.setTime(System.currentTimeMillis() + "");
        return message;
    }
}
