/*
 * Connects the phone-binding screen to two models, forwarding requests to them and turning their
 * numeric bridge callbacks into IBindView calls. Both models are created in the constructor with
 * this presenter as their bridge, so every result arrives in the single bridge method.
 */
package com.synono.smartlifeapp.login.presenter;

import com.synono.smartlifeapp.login.model.BindPhoneModel;
import com.synono.smartlifeapp.login.model.CodeModel;
import com.project.mmhretail.chat.base.BasePresenter;
import com.project.mmhretail.chat.base.ModelPresenterBridge;

import java.util.List;

public class BindPresenter extends BasePresenter<IBindView> implements ModelPresenterBridge {
    /**
     * 绑定手机Model
     */
    BindPhoneModel bindPhoneModel;
    /**
     * 获取验证码Model
     */
    CodeModel codeModel;

    public BindPresenter(IBindView view) {
        super(view);
        bindPhoneModel=new BindPhoneModel();
        // This must run before any request, since the model's results come back only through this
        // bridge.
        bindPhoneModel.setBridge(this);
        codeModel=new CodeModel();
        codeModel.setBridge(this);
    }

    /**
     * 绑定手机请求登录
     */
    public void bindPhone(String url, String phone, String code, String openid, String headimg, String nickname, String unionid) {
        bindPhoneModel.postLoadJson(url, phone, code, openid, headimg, nickname, unionid);
    }

    /**
     * 获取验证码
     */
    public void getCode(String url, String mobile) {
        codeModel.postLoadJson(url, mobile);
    }

    @Override
    public void bridge(int action, List list, String msg) {
        // With no view attached, results are dropped. Codes other than 0, 1, 8 and 9 are ignored,
        // and only code 8 carries a list.
        if (view!=null) {
            switch (action) {
                case 0://请求验证码成功返回消息
                    view.getCodeSuccess(msg);
                    break;
                case 1://请求验证码失败返回消息
                    view.getCodeFail(msg);
                    break;
                case 8://绑定手机请求成功返回消息
                    view.bindSuccess(list, msg);
                    break;
                case 9://绑定手机请求失败返回消息
                    view.bindFail(msg);
                    break;
                default:
                    break;
            }
        }
    }
}
