package com.project.mmhretail.chat.nurse.model;

/**
 * A rating of a professional (evaluateList rows): stars, text and who wrote it.
 */
public class EvaluateListItemBean {
    int evaluate;
    String content;
    String userNickName;
    String userHeaderImg;

    public int getEvaluate() {
        return evaluate;
    }

    public String getContent() {
        return content;
    }

    public String getUserNickName() {
        return userNickName;
    }

    public String getUserHeaderImg() {
        return userHeaderImg;
    }
}
