/*
 * Order submission outcome callbacks, each carrying a message for the view.
 */
package com.project.mmhretail.chat.nurse.presenter;

import com.project.mmhretail.chat.base.BaseView;

public interface ISubmitView extends BaseView {
    void submitSuccess(String msg);

    void submitFail(String msg);
}
