/*
 * Serves IEvaluateListView with a paged evaluation list from EvaluateListModel and a judgeSession
 * check from JudgeSessionModel. Both models report back through this presenter's bridge, so only
 * the command number tells their results apart. The view reads data through getList and
 * getJudgeList, because the callbacks carry at most a message.
 */
package com.project.mmhretail.chat.nurse.presenter;

import com.project.mmhretail.chat.base.BasePresenter;
import com.project.mmhretail.chat.base.ModelPresenterBridge;
import com.project.mmhretail.chat.nurse.model.DataHintBean;
import com.project.mmhretail.chat.nurse.model.EvaluateListItemBean;
import com.project.mmhretail.chat.nurse.model.EvaluateListModel;
import com.project.mmhretail.chat.nurse.model.JudgeSessionModel;

import java.util.List;

public class EvaluateListPresenter extends BasePresenter<IEvaluateListView> implements ModelPresenterBridge {
    EvaluateListModel model = new EvaluateListModel();
    JudgeSessionModel judgeSessionModel = new JudgeSessionModel();

    public EvaluateListPresenter(IEvaluateListView view) {
        super(view);
        judgeSessionModel.setBridge(this);
        model.setBridge(this);
    }

    public void refresh(String url, String doctorId) {
        // refresh or loadMore must run before postLoadJson; the same doctorId goes with each page
        // request.
        model.refresh();
        model.postLoadJson(url, doctorId);
    }

    public void loadMore(String url, String doctorId) {
        model.loadMore();
        model.postLoadJson(url, doctorId);
    }

    public void judgeSession(String url, String userInfoId, String doctorId) {
        // Starts the check only; its outcome comes back as command 92 or 93.
        judgeSessionModel.postLoadJson(url, userInfoId, doctorId);
    }

    public List<DataHintBean> getJudgeList() {
        return judgeSessionModel.getList();
    }

    public List<EvaluateListItemBean> getList() {
        return model.getmList();
    }

    @Override
    public void bridge(int command, List list, String msg) {
        // No callback runs without a view. 14, 5 and 15 drive the list, and 92 and 93 forward msg
        // to the judge callbacks. Unlisted codes are ignored.
        if (view != null) {
            switch (command) {
                case 14:
                    view.showList();
                    break;
                case 5:
                    view.fail();
                    break;
                case 15:
                    view.noMore();
                    break;
                case 92:
                    view.judgeSuccess(msg);
                    break;
                case 93:
                    view.judgeFail(msg);
                    break;
            }
        }
    }
}
