/*
 * Callbacks that ChangePhonePresenter uses to report SMS-code and phone-change results, each
 * carrying a message.
 */
package com.synono.smartlifeapp.myself.usermsg.presenter;

import com.project.mmhretail.chat.base.BaseView;

public interface IChangeView extends BaseView {

    void getCodeSuccess(String message);

    void getCodeFail(String message);

    void changeSuccess(String message);

    void changeFail(String message);

}
