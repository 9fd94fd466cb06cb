/*
 * Carries the signed-in account as parsed from the login and profile replies, including the
 * service endpoints the app uses afterwards and the list of family members. Both classes implement
 * Serializable, so the whole object, list included, can be put in an Intent or Bundle. A list
 * element type that was not serializable would make that fail at run time.
 */
package com.synono.smartlifeapp.login.model;

import java.io.Serializable;
import java.util.List;

/**
 * The account as login and getSelfInfo return it (reply "data"): user, the service addresses the
 * app talks to afterwards, profile, and the family members (type "0" is the account holder).
 */
public class UserBean implements Serializable {
    /**
     * Every field holds the reply value as text; the class does no validation or conversion.
     */
    private String username;
    /**
     * These four fields are service addresses taken from the reply. Each stays null until a reply
     * that carries it has been parsed.
     */
    private String healthUrl;
    private String nodeServer;
    private String testLogUrl;
    private String socketAddress;
    private String headImg;
    private String nickName;
    /**
     * Identifiers are kept as text, so comparisons use string equality, not numeric order.
     */
    private String accountId;
    private String baseUserInfoId;
    private String mobile;
    /**
     * Height and weight arrive as text. Callers parse them before any arithmetic, and an empty or
     * non-numeric value cannot be parsed.
     */
    private String height;
    private String weight;
    private String province;
    private String city;
    private String area;
    /**
     * Null until set, so iterating it needs a null check.
     */
    private List<FamilyListBean> familyList;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getHealthUrl() {
        return healthUrl;
    }

    public void setHealthUrl(String healthUrl) {
        this.healthUrl = healthUrl;
    }

    public String getNodeServer() {
        return nodeServer;
    }

    public void setNodeServer(String nodeServer) {
        this.nodeServer = nodeServer;
    }

    public String getTestLogUrl() {
        return testLogUrl;
    }

    public void setTestLogUrl(String testLogUrl) {
        this.testLogUrl = testLogUrl;
    }

    public String getSocketAddress() {
        return socketAddress;
    }

    public void setSocketAddress(String socketAddress) {
        this.socketAddress = socketAddress;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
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

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public List<FamilyListBean> getFamilyList() {
        return familyList;
    }

    public void setFamilyList(List<FamilyListBean> familyList) {
        this.familyList = familyList;
    }

    /**
     * One family member: type "0" the account holder, others babies; sex "1" boy, "2" girl;
     * birthday "yyyy-MM-dd"; age in months.
     */
    public static class FamilyListBean implements Serializable {
        /**
         * Serializable is required here too, because serializing UserBean writes every list
         * element.
         */
        private String id;
        private String babyId;
        /**
         * The codes are strings, so tests use string equality, such as TextUtils.equals(type,
         * "0").
         */
        private String type;
        private String roleName;
        private String sex;
        /**
         * Birthday and age are both kept as received; nothing here keeps them consistent with each
         * other.
         */
        private String birthday;
        private String age;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getBabyId() {
            return babyId;
        }

        public void setBabyId(String babyId) {
            this.babyId = babyId;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getRoleName() {
            return roleName;
        }

        public void setRoleName(String roleName) {
            this.roleName = roleName;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getBirthday() {
            return birthday;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public String getAge() {
            return age;
        }

        public void setAge(String age) {
            this.age = age;
        }
    }
}
