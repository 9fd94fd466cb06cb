/*
 * Paged-list callbacks plus the two judge-check results, each of which carries a message.
 */
package com.project.mmhretail.chat.nurse.presenter;

import com.project.mmhretail.chat.base.BaseView;

public interface IEvaluateListView extends BaseView {
    void showList();

    void fail();

    void noMore();

    void judgeSuccess(String msg);

    void judgeFail(String msg);
}
