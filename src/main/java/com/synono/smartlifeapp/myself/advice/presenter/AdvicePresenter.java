/*
 * Relays feedback submission between AdviceActivity and AdviceModel: postAdvice starts the model's
 * request, and the model's bridge callback is turned into view calls.
 */
package com.synono.smartlifeapp.myself.advice.presenter;

import com.synono.smartlifeapp.myself.advice.model.AdviceModel;
import com.project.mmhretail.chat.base.BasePresenter;
import com.project.mmhretail.chat.base.ModelPresenterBridge;

import java.util.List;

public class AdvicePresenter extends BasePresenter<IAdviceView> implements ModelPresenterBridge {
    AdviceModel adviceModel = new AdviceModel();

    public AdvicePresenter(IAdviceView view) {
        super(view);
        adviceModel.setBridge(this);
    }

    public void postAdvice(String url, String advice) {
        adviceModel.postLoadJson(url, advice);
    }

    /**
     * 10 goes to adviceSuccess and 11 to adviceFail with the server text; other codes, or a null
     * view, are ignored.
     */
    @Override
    public void bridge(int requestCode, List data, String info) {
        if (view != null) {
            switch (requestCode) {
                case 10:
                    view.adviceSuccess(info);
                    break;
                case 11:
                    view.adviceFail(info);
                    break;
            }
        }
    }
}
