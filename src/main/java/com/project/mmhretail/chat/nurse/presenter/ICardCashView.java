/*
 * Callbacks for a paged list: data ready, failure, and no further items.
 */
package com.project.mmhretail.chat.nurse.presenter;

import com.project.mmhretail.chat.base.BaseView;

public interface ICardCashView extends BaseView {
    void showList();

    void fail();

    void noMore();
}
