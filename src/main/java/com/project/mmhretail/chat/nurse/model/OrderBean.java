package com.project.mmhretail.chat.nurse.model;

/**
 * The data of an order reply: the WeChat prepay fields when the order is paid through WeChat,
 * payInfo for another way, and what is left to pay.
 */
public class OrderBean {
    String appid;
    String partnerid;
    String prepayid;
    String packageStr;
    String noncestr;
    String timestamp;
    String sign;
    Object payInfo;
    double needPay;

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getPackageStr() {
        return packageStr;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }

    public Object getPayInfo() {
        return payInfo;
    }

    public double getNeedPay() {
        return needPay;
    }
}
