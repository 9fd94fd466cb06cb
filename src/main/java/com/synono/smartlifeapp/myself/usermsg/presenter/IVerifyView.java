/*
 * Callbacks that VerifyPresenter uses to report SMS-code and phone-check results, each carrying a
 * message.
 */
package com.synono.smartlifeapp.myself.usermsg.presenter;

import com.project.mmhretail.chat.base.BaseView;

public interface IVerifyView extends BaseView {

    void getCodeSuccess(String message);

    void getCodeFail(String message);

    void checkSuccess(String message);

    void checkFail(String message);

}
