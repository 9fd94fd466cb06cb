/*
 * Starts activities from a given context, sending users who are not logged in to the login screen
 * first.
 */
package com.synono.smartlifeapp.utils;

import android.content.Context;
import android.content.Intent;

import com.synono.smartlifeapp.login.LoginActivity;
import com.project.mmhretail.chat.nurse.ChosePeopleActivity;

public class LoginChatModelUtils {
    public static void toJump(Context from){
        from.startActivity(new Intent(from, ChosePeopleActivity.class));
    }
    //登陆后跳转
    public static void isLoginJumpToUser(Context from,Class targetClass){
        if(!UserInfoUtils.isLogin()){
            from.startActivity(new Intent(from, LoginActivity.class).putExtra("type","isLogin"));
        }else {
            from.startActivity(new Intent(from, targetClass));
        }
    }
}
