/*
 * Callbacks LeaveListPresenter invokes: showList, noMore or fail, chosen by bridge code.
 */
package com.project.mmhretail.chat.nurse.leavechat.presenter;

import com.project.mmhretail.chat.base.BaseView;

public interface ILeaveListView extends BaseView {
    void showList();

    void noMore();

    void fail();
}
