package com.project.mmhretail.chat.nurse.model;

/**
 * A cash coupon of the account (userCashCoupons rows): its id and the amount it takes off.
 */
public class CardCashBean {
    String userCouponId;
    String name;
    String amount;
    String expire;

    public String getUserCouponId() {
        return userCouponId;
    }

    public String getName() {
        return name;
    }

    public String getAmount() {
        return amount;
    }

    public String getExpire() {
        return expire;
    }
}
