/*
 * Success and failure callbacks for submitting an evaluation, with no data.
 */
package com.project.mmhretail.chat.nurse.presenter;

import com.project.mmhretail.chat.base.BaseView;

public interface ICommentView extends BaseView {
    void evaluateSuccess();

    void evaluateFail();
}
