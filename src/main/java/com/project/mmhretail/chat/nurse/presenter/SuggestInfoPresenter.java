/*
 * Serves the recommended-doctors card and the check of whether a chat with the tapped doctor may
 * start. Two models load the data and report back through this presenter's bridge, which turns
 * command codes into view calls. No list passes through the bridge, so the view reads results
 * through the two getters after a success callback.
 */
package com.project.mmhretail.chat.nurse.presenter;

import com.project.mmhretail.chat.base.BasePresenter;
import com.project.mmhretail.chat.base.ModelPresenterBridge;
import com.project.mmhretail.chat.nurse.model.ChatListItemBean;
import com.project.mmhretail.chat.nurse.model.DataHintBean;
import com.project.mmhretail.chat.nurse.model.JudgeSessionModel;
import com.project.mmhretail.chat.nurse.model.SuggestInfoModel;

import java.util.List;

/**
 * Recommended doctors and the session check for the one tapped. Two models share this bridge:
 * 14, 5 and 15 come from the recommendation list, 92 and 93 from the session check.
 */
public class SuggestInfoPresenter extends BasePresenter<ISuggestInfoView> implements ModelPresenterBridge {
    SuggestInfoModel model = new SuggestInfoModel();
    JudgeSessionModel judgeSessionModel = new JudgeSessionModel();

    public SuggestInfoPresenter(ISuggestInfoView view) {
        super(view);
        // Both bridges are set in the constructor, so any load can report back; a model whose
        // bridge was never set would have nowhere to send its result.
        judgeSessionModel.setBridge(this);
        model.setBridge(this);
    }

    /**
     * Loads the first page of the doctors named in doctorsId (the recommendation card's content).
     */
    public void getSuggestInfo(String url, String doctorsId) {
        // refresh() is called before postLoadJson, so each call starts a new load instead of
        // extending the earlier one.
        model.refresh();
        model.postLoadJson(url, doctorsId);
    }

    public void judgeSession(String url, String userInfoId, String doctorId) {
        judgeSessionModel.postLoadJson(url, userInfoId, doctorId);
    }

    /**
     * Returns the session model's own list, which the view reads after judgeSuccess.
     */
    public List<DataHintBean> getJudgeList() {
        return judgeSessionModel.getList();
    }

    public List<ChatListItemBean> getSuggestList() {
        return model.getmList();
    }

    @Override
    public void bridge(int command, List list, String msg) {
        // Results that arrive while view is null are dropped. Codes other than the five listed
        // fall through with no effect.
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
