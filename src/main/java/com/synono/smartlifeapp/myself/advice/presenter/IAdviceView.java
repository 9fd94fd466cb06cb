/*
 * Callbacks that receive the message text of a finished feedback submission.
 */
package com.synono.smartlifeapp.myself.advice.presenter;

import com.project.mmhretail.chat.base.BaseView;

public interface IAdviceView extends BaseView {
    void adviceSuccess(String info);

    void adviceFail(String info);
}
