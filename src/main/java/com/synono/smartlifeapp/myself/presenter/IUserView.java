/*
 * Success and failure callbacks for the user-record load.
 */
package com.synono.smartlifeapp.myself.presenter;

import com.project.mmhretail.chat.base.BaseView;

public interface IUserView extends BaseView {

    void returnSuccess();
    void fail(String mes);
}
