/*
 * Stores the signed-in user's ids and family data in shared preferences, using "" as the "not set"
 * value for every key it writes. The constructor copies the two ids into fields once, so an
 * instance does not see later changes, while the static methods read and write preferences
 * directly. isLogin looks only at accountId, so clearInfo or deleteAll is enough to make it report
 * logged out.
 */
package com.synono.smartlifeapp.utils;

import android.text.TextUtils;

import cn.valnovia.mamhao.smartdevice.bean.BabyInfoBean;

import com.google.gson.Gson;
import com.synono.smartlifeapp.login.model.UserBean;
import com.project.mmhretail.chat.utils.SharedPreferencesUtils;

import java.util.List;

public class UserInfoUtils {

    private String accountId;


    private String baseUserInfoId;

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

    public UserInfoUtils() {
        // If nothing is stored, getParam returns the "" default, so the fields end up as empty
        // strings rather than null.
        setAccountId((String) SharedPreferencesUtils.getParam("accountId", ""));
        setBaseUserInfoId((String) SharedPreferencesUtils.getParam("baseUserInfoId", ""));
    }


    /**
     * Only accountId is blanked, since that is the key isLogin checks; the other profile keys stay
     * until deleteAll.
     */
    public static void clearInfo() {
        SharedPreferencesUtils.setParam("accountId", "");
    }

    /**
     * Only an accountId of exactly "" means logged out; any other string, even whitespace, counts
     * as logged in.
     */
    public static boolean isLogin() {
        String accountId = (String) SharedPreferencesUtils.getParam("accountId", "");
        if (TextUtils.equals(accountId, "")) {
            return false;
        } else {
            return true;
        }
    }


    /**
     * Entries are appended to the caller's list, so entries already in mBabyList are kept and
     * included in the JSON that is compared below.
     */
    public static void saveBabyInfo(UserBean userBean, List<BabyInfoBean> mBabyList) {
        Gson gson = new Gson();

        String json = gson.toJson(userBean.getFamilyList());
        SharedPreferencesUtils.setParam("familyJson", json);

        List<UserBean.FamilyListBean> infoBeanList = userBean.getFamilyList();
        if (userBean.getFamilyList().size() > 1) {

            for (int i = 0; i < userBean.getFamilyList().size(); i++) {
                UserBean.FamilyListBean babyBean = infoBeanList.get(i);
                BabyInfoBean babyInfoBean = new BabyInfoBean();
                String role = babyBean.getRoleName();
                babyInfoBean.setBabyAgeDes(babyBean.getAge() + "");
                babyInfoBean.setBabyAvatar("");

                if (babyBean.getBirthday() != null) {
                    babyInfoBean.setBabyBirthday(babyBean.getBirthday() + "");
                }
                babyInfoBean.setBabyId(babyBean.getBabyId() + "");
                // Integer.parseInt throws NumberFormatException on a null or non-numeric sex
                // value, which ends the method before typeJson is updated.
                babyInfoBean.setBabyGender(Integer.parseInt(babyBean.getSex()));
                mBabyList.add(babyInfoBean);
            }
        }
        String s = gson.toJson(mBabyList);
        String toJson = (String) SharedPreferencesUtils.getParam("typeJson", "");
        // For example, on a first run typeJson is still "", so any serialized list, even "[]",
        // differs and babyFlag is set; nothing here sets it back to false.
        if (!toJson.equals(s)) {     //宝贝状态变化了
            SharedPreferencesUtils.setParam("babyFlag", true);
        }
        SharedPreferencesUtils.setParam("typeJson", s);
    }

    /**
     * babyFlag and isSkip are not among the keys blanked here, so they survive a full clear.
     */
    public static void deleteAll() {
        SharedPreferencesUtils.setParam("username", "");              //用户名 -->用户手机号（记录）
        SharedPreferencesUtils.setParam("healthUrl", "");             //健康网址
        SharedPreferencesUtils.setParam("nodeServer", "");            //业务网址
        SharedPreferencesUtils.setParam("testLogUrl", "");            //测试日志网址
        SharedPreferencesUtils.setParam("socketAddress", "");         //socket网址
        SharedPreferencesUtils.setParam("socketPort", "");         //socket端口

        SharedPreferencesUtils.setParam("headImg", "");               //头像
        SharedPreferencesUtils.setParam("nickName", "");              //昵称
        SharedPreferencesUtils.setParam("accountId", "");          //用户ID
        SharedPreferencesUtils.setParam("baseUserInfoId", "");          //用户ID
        SharedPreferencesUtils.setParam("baseUserFamilyId", "");          //家庭ID
        SharedPreferencesUtils.setParam("familyJson", "");          //家庭关系
        SharedPreferencesUtils.setParam("loginUser", "");          //登录信息
        SharedPreferencesUtils.setParam("typeJson", "");          //孩子状态
    }

}
