/*
 * Drives the login screen by forwarding verification-code, phone-login and openid-login requests
 * to three models and relaying their results to ILoginView. Each model is built in the constructor
 * with this presenter as its bridge. Each reports back with a fixed action code: 0/1 for the code
 * request, 2/3 for phone login and 6/7 for openid login. These codes must stay in step with the
 * ones the models send.
 */
package com.synono.smartlifeapp.login.presenter;

import com.synono.smartlifeapp.login.model.CodeModel;
import com.synono.smartlifeapp.login.model.LoginModel;
import com.synono.smartlifeapp.login.model.UserBean;
import com.synono.smartlifeapp.login.model.WxLoginModel;
import com.project.mmhretail.chat.base.BasePresenter;
import com.project.mmhretail.chat.base.ModelPresenterBridge;

import java.util.List;

/**
 * Typed on UserBean, so the list from the login models reaches the view as List<UserBean>.
 */
public class LoginPresenter extends BasePresenter<ILoginView> implements ModelPresenterBridge<UserBean> {
    /**
     * 请求登录Model
     */
    LoginModel loginModel;
    /**
     * 获取验证码Model
     */
    CodeModel codeModel;
    /**
     * 微信请求登录Model
     */
    WxLoginModel wxLoginModel;

    public LoginPresenter(ILoginView view) {
        super(view);
        codeModel=new CodeModel();
        codeModel.setBridge(this);
        loginModel=new LoginModel();
        loginModel.setBridge(this);
        wxLoginModel=new WxLoginModel();
        wxLoginModel.setBridge(this);
    }

    /**
     * 请求登录
     */
    public void postLogin(String url, String mobile, String code) {
        loginModel.postLoadJson(url, mobile, code);
    }

    /**
     * 获取验证码
     */
    public void getCode(String url, String mobile) {
        codeModel.postLoadJson(url, mobile);
    }

    /**
     * 微信请求登录
     */
    public void postWxLogin(String url, String openId, String unionId) {
        wxLoginModel.postLoadJson(url, openId, unionId);
    }

    @Override
    public void bridge(int action, List<UserBean> list, String msg) {
        // Results are discarded when no view is attached, and unlisted codes such as 8 and 9 fall
        // through to default.
        if (view!=null) {
            switch (action) {
                case 0://请求验证码成功返回消息
                    view.getCodeSuccess(msg);
                    break;
                case 1://请求验证码失败返回消息
                    view.getCodeFail(msg);
                    break;
                case 2://请求登录成功返回消息
                    view.loginSuccess(list, msg);
                    break;
                case 3://请求登录失败返回消息
                    view.loginFail(msg);
                    break;
                case 6://微信请求登录成功返回消息
                    view.wxLoginSuccess(list, msg);
                    break;
                case 7://微信请求登录失败返回消息
                    view.wxLoginFail(msg);
                default:
                    break;
            }
        }
    }
}
