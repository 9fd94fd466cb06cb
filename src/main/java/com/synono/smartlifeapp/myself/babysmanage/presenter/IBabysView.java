/*
 * Callbacks that BabysPresenter uses for the user-data load result and for deleting a child.
 */
package com.synono.smartlifeapp.myself.babysmanage.presenter;

import com.project.mmhretail.chat.base.BaseView;

public interface IBabysView extends BaseView {
    void returnSuccess();
    void fail(String s);
    void delSuccess(String hintStr);
    void delFail(String hintStr);
}
