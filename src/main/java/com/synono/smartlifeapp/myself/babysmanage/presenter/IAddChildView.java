/*
 * Callbacks that AddChildPresenter uses to report add and update results, each with a hint string.
 */
package com.synono.smartlifeapp.myself.babysmanage.presenter;

import com.project.mmhretail.chat.base.BaseView;

public interface IAddChildView extends BaseView {
    void addSuccess(String hintStr);
    void addFail(String hintStr);
    void updateSuccess(String hintStr);
    void updateFail(String hintStr);
}
