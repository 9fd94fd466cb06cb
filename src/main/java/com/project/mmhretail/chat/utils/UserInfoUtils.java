/*
 * Holds an in-memory copy of the logged-in user's profile strings. The constructor fills six of
 * the fields from SharedPreferencesUtils, and the getters and setters then work only on this copy;
 * setters never write back to storage. The birth, sex and mobile fields are not loaded, so they
 * stay empty until set. isLogin is static and reads storage directly, so it needs no instance.
 */
package com.project.mmhretail.chat.utils;

import android.text.TextUtils;

public class UserInfoUtils {
    /**
     * Every field defaults to an empty string, so a getter for a field that is never loaded
     * returns "" rather than null unless a setter stored null.
     */
    private String username = "";
    private String birth = "";
    private String sex = "";
    private String headImg = "";
    private String accountId = "";
    private String nickName = "";
    private String baseUserInfoId = "";
    private String mobile = "";
    private String healthUrl = "";

    /**
     * Reads six keys, each with a default of "". The setter after each read assigns the same value
     * again. Each cast assumes the value stored under that key is a String.
     */
    public UserInfoUtils() {
        username = (String) SharedPreferencesUtils.getParam("username", "");
        setUsername(username);

        healthUrl = (String) SharedPreferencesUtils.getParam("healthUrl", "");
        setHealthUrl(healthUrl);

        headImg = (String) SharedPreferencesUtils.getParam("headImg", "");
        setHeadImg(headImg);

        nickName = (String) SharedPreferencesUtils.getParam("nickName", "");
        setNickName(nickName);

        accountId = (String) SharedPreferencesUtils.getParam("accountId", "");
        setAccountId(accountId);

        baseUserInfoId = (String) SharedPreferencesUtils.getParam("baseUserInfoId", "");
        setBaseUserInfoId(baseUserInfoId);
    }

    /**
     * Counts the user as logged in when the stored accountId is non-empty. It reads preferences on
     * every call rather than an instance field, so it reflects changes made after any instance was
     * built.
     */
    public static boolean isLogin() {
        return !TextUtils.equals((String) SharedPreferencesUtils.getParam("accountId", ""), "");
    }

    public String getHealthUrl() {
        return healthUrl;
    }

    public void setHealthUrl(String healthUrl) {
        this.healthUrl = healthUrl;
    }

    public String getUsername() {
        return this.username;
    }

    public void setUsername(String user_name) {
        this.username = user_name;
    }

    public String getBirth() {
        return this.birth;
    }

    public void setBirth(String birth) {
        this.birth = birth;
    }

    public String getSex() {
        return this.sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getHeadImg() {
        return this.headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getAccountId() {
        return this.accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getNickName() {
        return this.nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getBaseUserInfoId() {
        return this.baseUserInfoId;
    }

    public void setBaseUserInfoId(String baseUserInfoId) {
        this.baseUserInfoId = baseUserInfoId;
    }

    public String getMobile() {
        return this.mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
