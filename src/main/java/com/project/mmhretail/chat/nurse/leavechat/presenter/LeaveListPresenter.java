/*
 * Connects an ILeaveListView to a LeaveListModel. The constructor registers the presenter as the
 * model's bridge, refresh and loadMore set the model's page before posting, and bridge turns the
 * model's codes into view calls.
 */
package com.project.mmhretail.chat.nurse.leavechat.presenter;

import com.project.mmhretail.chat.base.BasePresenter;
import com.project.mmhretail.chat.base.ModelPresenterBridge;
import com.project.mmhretail.chat.nurse.leavechat.model.LeaveListBean;
import com.project.mmhretail.chat.nurse.leavechat.model.LeaveListModel;

import java.util.List;

public class LeaveListPresenter extends BasePresenter<ILeaveListView> implements ModelPresenterBridge {
    LeaveListModel leaveListModel = new LeaveListModel();

    public LeaveListPresenter(ILeaveListView view) {
        super(view);
        leaveListModel.setBridge(this);
    }

    /**
     * Returns the model's own list object, so it reflects later appends and clears.
     */
    public List<LeaveListBean> getLeaveList() {
        return leaveListModel.getmList();
    }

    public void refresh(String baseUrl) {
        leaveListModel.refresh();
        leaveListModel.postLoadJson(baseUrl);
    }

    public void loadMore(String baseUrl) {
        leaveListModel.loadMore();
        leaveListModel.postLoadJson(baseUrl);
    }

    @Override
    public void bridge(int p, List OBJList, String msg) {
        // Codes other than 15, 14 and 5 are ignored, and nothing is called once the view is null.
        if (view != null) {
            switch (p) {
                case 15:
                    view.noMore();
                    break;
                case 14:
                    view.showList();
                    break;
                case 5:
                    view.fail();
                    break;
            }
        }

    }
}
