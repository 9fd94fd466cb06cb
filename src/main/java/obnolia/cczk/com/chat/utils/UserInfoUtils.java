/*
 * Holds a snapshot of the user's profile fields, loaded from SharedPreferencesUtils when an
 * instance is built. Setters change only this object and write nothing back, so a later instance
 * reads what is stored, not what was set here. isLogin reads storage directly and needs no
 * instance.
 */
package obnolia.cczk.com.chat.utils;

import android.text.TextUtils;

public class UserInfoUtils {
    private String username = "";
    private String birth = "";
    private String sex = "";
    private String headImg = "";
    private String accountId = "";
    private String nickName = "";
    private String baseUserInfoId = "";
    private String mobile = "";
    private String healthUrl = "";
    public UserInfoUtils() {
        // Each value is read with a "" default, so a missing key yields an empty string; the
        // setter after each read stores the same value again. birth, sex and mobile are not loaded
        // and stay empty until set.
        username = (String) SharedPreferencesUtils.getParam("username","");

        setUsername(username);
        healthUrl = (String) SharedPreferencesUtils.getParam("healthUrl","");
        setHealthUrl(healthUrl);
        headImg = (String) SharedPreferencesUtils.getParam("headImg","");
        setHeadImg(headImg);
        nickName = (String) SharedPreferencesUtils.getParam("nickName","");
        setNickName(nickName);
        accountId = (String) SharedPreferencesUtils.getParam("accountId","");
        setAccountId(accountId);
        baseUserInfoId = (String) SharedPreferencesUtils.getParam("baseUserInfoId","");
        setBaseUserInfoId(baseUserInfoId);
    }


    /**
     * A non-empty stored accountId counts as logged in: an absent key or "" gives false, "123"
     * gives true. Storage is read again on every call.
     */
    public static boolean isLogin(){
        String accountId = (String) SharedPreferencesUtils.getParam("accountId","");
        boolean lisLogin = !TextUtils.equals(accountId,"");
        return lisLogin;
    }

    public String getHealthUrl() {
        return healthUrl;
    }

    public void setHealthUrl(String healthUrl) {
        this.healthUrl = healthUrl;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getBirth() {
        return birth;
    }

    public void setBirth(String birth) {
        this.birth = birth;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getBaseUserInfoId() {
        return baseUserInfoId;
    }

    public void setBaseUserInfoId(String baseUserInfoId) {
        this.baseUserInfoId = baseUserInfoId;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
