/*
 * Callbacks the clock presenter calls for submit results, list updates and fetch failures.
 */
package com.synono.smartlifeapp.myself.remind.presenter;

import com.project.mmhretail.chat.base.BaseView;

public interface IPostClockView extends BaseView {
    void postSuccess();

    void postFail();

    void showList();

    void fail();
}
