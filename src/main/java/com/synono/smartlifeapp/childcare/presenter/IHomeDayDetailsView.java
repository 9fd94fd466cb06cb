/*
 * Callbacks through which the detail screen learns whether collecting or cancelling succeeded.
 */
package com.synono.smartlifeapp.childcare.presenter;

import com.project.mmhretail.chat.base.BaseView;

public interface IHomeDayDetailsView extends BaseView {
    void collectSuccess();
    void collectFail();
}
