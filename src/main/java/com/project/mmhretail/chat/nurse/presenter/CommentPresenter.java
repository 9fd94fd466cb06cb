/*
 * Sends a session evaluation through EvaluateChatModel and maps the reply codes to ICommentView:
 * 94 calls evaluateSuccess and 95 calls evaluateFail, and any msg is dropped.
 */
package com.project.mmhretail.chat.nurse.presenter;

import com.project.mmhretail.chat.base.BasePresenter;
import com.project.mmhretail.chat.base.ModelPresenterBridge;
import com.project.mmhretail.chat.nurse.model.EvaluateChatModel;

import java.util.List;

public class CommentPresenter extends BasePresenter<ICommentView> implements ModelPresenterBridge {
    EvaluateChatModel model = new EvaluateChatModel();

    public CommentPresenter(ICommentView view) {
        super(view);
        model.setBridge(this);
    }

    public void postEvaluate(String url, String sessionId, String evaluate, String content,
                             String doctorId) {
        // Arguments go to the model unchanged and in the same order; no checks happen here.
        model.postLoadJson(url, sessionId, evaluate, content, doctorId);
    }

    @Override
    public void bridge(int command, List list, String msg) {
        // Results are discarded when no view is attached, and other codes are ignored.
        if (view != null) {
            switch (command) {
                case 94:
                    view.evaluateSuccess();
                    break;
                case 95:
                    view.evaluateFail();
                    break;
            }
        }
    }
}
