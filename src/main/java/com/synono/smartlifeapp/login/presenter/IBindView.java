/*
 * Callbacks that BindPresenter uses for verification-code and phone-binding results, each carrying
 * the reply message.
 */
package com.synono.smartlifeapp.login.presenter;

import com.project.mmhretail.chat.base.BaseView;

import java.util.List;

public interface IBindView<T> extends BaseView {

    void getCodeSuccess(String s);
    void getCodeFail(String s);
    void bindSuccess(List<T> list, String s);
    void bindFail(String s);
}
