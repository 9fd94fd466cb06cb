/*
 * Plain data holder for one baby's profile. Each value is reachable both as a public field and
 * through a getter/setter pair, and both paths read and write the same field.
 */
package com.project.mmhretail.chat.common.bean;

public class BabyInfoBean{

    public String babyName;
    /**
     * babyAvatar alone starts as an empty string, so reading it before any set gives "" where the
     * other String fields give null.
     */
    public String babyAvatar = "";
    public String babyId;
    /**
     * babyGender is 0 until set; no meaning for its values is defined here.
     */
    public int babyGender;
    public String babyAgeDes;
    public String babyBirthday;

    public String getBabyAgeDes() {
        return babyAgeDes;
    }

    public void setBabyAgeDes(String babyAgeDes) {
        this.babyAgeDes = babyAgeDes;
    }

    public String getBabyAvatar() {
        return babyAvatar;
    }

    public void setBabyAvatar(String babyAvatar) {
        this.babyAvatar = babyAvatar;
    }

    public String getBabyBirthday() {
        return babyBirthday;
    }

    public void setBabyBirthday(String babyBirthday) {
        this.babyBirthday = babyBirthday;
    }

    public int getBabyGender() {
        return babyGender;
    }

    public void setBabyGender(int babyGender) {
        this.babyGender = babyGender;
    }

    public String getBabyId() {
        return babyId;
    }

    public void setBabyId(String babyId) {
        this.babyId = babyId;
    }

    public String getBabyName() {
        return babyName;
    }

    public void setBabyName(String babyName) {
        this.babyName = babyName;
    }
}
