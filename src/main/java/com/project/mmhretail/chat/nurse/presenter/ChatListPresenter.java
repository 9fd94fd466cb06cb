/*
 * Serves IChatListView through models that all use this presenter as their bridge. ChatListModel
 * loads the paged list, and JudgeSessionModel runs the judgeSession check. Because bridge receives
 * only a command number, the number alone decides which view method runs, whichever model sent it.
 * The view reads data back through getList and getJudgeList.
 */
package com.project.mmhretail.chat.nurse.presenter;

import com.project.mmhretail.chat.base.BasePresenter;
import com.project.mmhretail.chat.base.ModelPresenterBridge;
import com.project.mmhretail.chat.nurse.model.ChatListItemBean;
import com.project.mmhretail.chat.nurse.model.ChatListModel;
import com.project.mmhretail.chat.nurse.model.DataHintBean;
import com.project.mmhretail.chat.nurse.model.EvaluateChatModel;
import com.project.mmhretail.chat.nurse.model.JudgeSessionModel;

import java.util.List;

public class ChatListPresenter extends BasePresenter<IChatListView> implements ModelPresenterBridge {
    ChatListModel chatListModel = new ChatListModel();
    EvaluateChatModel evaluateChatModel = new EvaluateChatModel();
    JudgeSessionModel judgeSessionModel = new JudgeSessionModel();

    public ChatListPresenter(IChatListView view) {
        super(view);
        judgeSessionModel.setBridge(this);
        evaluateChatModel.setBridge(this);
        chatListModel.setBridge(this);
    }

    public List<ChatListItemBean> getList() {
        return chatListModel.getmList();
    }

    public void judgeSession(String url, String userInfoId, String doctorId) {
        // Only starts the check; the result arrives later as command 92 or 93.
        judgeSessionModel.postLoadJson(url, userInfoId, doctorId);
    }

    public List<DataHintBean> getJudgeList() {
        // judgeSuccess carries only msg, so any data from the check is read through this getter.
        return judgeSessionModel.getList();
    }

    public void refresh(String url) {
        // refresh and loadMore run before postLoadJson, since the request is sent with whatever
        // state they leave.
        chatListModel.refresh();
        chatListModel.postLoadJson(url);
    }

    public void loadMore(String url) {
        chatListModel.loadMore();
        chatListModel.postLoadJson(url);
    }

    @Override
    public void bridge(int command, List list, String msg) {
        // Nothing is delivered when view is null. Codes 14, 5 and 15 map to the list callbacks,
        // and 92 and 93 pass msg to judgeSuccess and judgeFail. Other codes are ignored.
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
