/*
 * Shows a list of leave messages from the getMessage endpoint, with pull-to-refresh and load-more.
 * initData creates a LeaveListPresenter, starts the first refresh and gives the presenter's leave
 * list to a LeaveListAdapter. Pulls and scrolls on the XRecyclerView then call refresh or loadMore
 * on the same endpoint. The presenter reports back through showList, noMore or fail, and each of
 * these closes the recycler's loading indicators. Only showList pushes the presenter's current
 * list into the adapter.
 */
package com.project.mmhretail.chat.nurse.leavechat;

import android.support.v7.widget.LinearLayoutManager;

import butterknife.BindView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.project.mmhretail.chat.R;
import com.project.mmhretail.chat.base.BaseFragment;
import com.project.mmhretail.chat.nurse.leavechat.presenter.ILeaveListView;
import com.project.mmhretail.chat.nurse.leavechat.presenter.LeaveListPresenter;
import com.project.mmhretail.chat.utils.XViewSettingUtils;

public class DoctorLeaveChatFragment extends BaseFragment implements ILeaveListView {

    @BindView(R.id.xrecyclerview)
    XRecyclerView xrecyclerview;
    private LeaveListAdapter adapter;
    private LeaveListPresenter presenter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_doctor_leave_chat;
    }


    @Override
    public void initData() {
        presenter = new LeaveListPresenter(this);
        presenter.refresh("http://api.example/appService/getMessage");
        adapter = new LeaveListAdapter(presenter.getLeaveList(), context);
        XViewSettingUtils.setting(xrecyclerview, adapter, new LinearLayoutManager(context));
        xrecyclerview.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                presenter.refresh("http://api.example/appService/getMessage");
            }

            @Override
            public void onLoadMore() {
                presenter.loadMore("http://api.example/appService/getMessage");
            }
        });
    }

    @Override
    public void showList() {
        // If a result arrives before initData has built the adapter, the callback does nothing.
        // Both indicators are closed because the callback does not say whether a refresh or a
        // load-more produced it.
        if (adapter != null) {
            xrecyclerview.loadMoreComplete();
            xrecyclerview.refreshComplete();
            adapter.setList(presenter.getLeaveList());
        }
    }

    @Override
    public void noMore() {
        if (adapter != null) {
            xrecyclerview.loadMoreComplete();
            xrecyclerview.refreshComplete();
        }
    }

    @Override
    public void fail() {
        if (adapter != null) {
            xrecyclerview.loadMoreComplete();
            xrecyclerview.refreshComplete();
        }
    }

    @Override
    public void initView() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (presenter != null) {
            // Detaching the presenter and dropping the reference keeps later results from reaching
            // a fragment whose view is gone.
            presenter.dettachView();
            presenter = null;
        }
    }
}
