/*
 * Callbacks that LoginPresenter uses for verification-code, phone-login and openid-login results;
 * only the two login success methods receive the user list.
 */
package com.synono.smartlifeapp.login.presenter;

import com.project.mmhretail.chat.base.BaseView;

import java.util.List;

public interface ILoginView<T> extends BaseView {

    void loginSuccess(List<T> list, String s);
    void loginFail(String s);
    void getCodeSuccess(String s);
    void getCodeFail(String s);
    void wxLoginSuccess(List<T> list, String s);
    void wxLoginFail(String s);
}
