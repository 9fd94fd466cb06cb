/*
 * Receives ChatRecordPresenter's three outcomes: list ready, request failed, no more.
 */
package com.synono.smartlifeapp.myself.chat.presenter;

import com.project.mmhretail.chat.base.BaseView;

public interface IChatRecordView extends BaseView {
    void showList();
    void fail();
    void noMore();
}
