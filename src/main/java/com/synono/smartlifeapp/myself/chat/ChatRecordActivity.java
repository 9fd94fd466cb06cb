/*
 * Shows the account's chat sessions in a pull-to-refresh list with paging. initView creates
 * ChatRecordPresenter, starts the first load and builds the adapter on the presenter's list.
 * Pulling down or scrolling to the end asks the presenter to reload or load more from the same
 * sessionList address. The presenter answers through showList, fail or noMore, which all end the
 * spinners and redraw the list.
 */
package com.synono.smartlifeapp.myself.chat;

import android.support.v7.widget.LinearLayoutManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.synono.smartlifeapp.R;
import com.project.mmhretail.chat.base.BaseActivity;
import com.synono.smartlifeapp.myself.chat.presenter.ChatRecordPresenter;
import com.synono.smartlifeapp.myself.chat.presenter.IChatRecordView;
import com.project.mmhretail.chat.utils.AppManager;
import com.project.mmhretail.chat.utils.XViewSettingUtils;

public class ChatRecordActivity extends BaseActivity implements IChatRecordView{

    @BindView(R.id.back)
    TextView back;
    @BindView(R.id.xrecyclerview)
    XRecyclerView xrecyclerview;
    @BindView(R.id.item_title)
    TextView itemTitle;
    private ChatRecordAdapter adapter;
    private ChatRecordPresenter presenter;
    @Override
    protected void initData() {
        itemTitle.setText("聊天记录");
    }

    @Override
    protected void initView() {
        presenter =  new ChatRecordPresenter(this);
        presenter.loadChatRecord("http://app.example/appService/sessionList");
        // The adapter gets the list object from presenter.getList() and is only notified later, so
        // new rows show up only if the presenter fills that same list.
        adapter = new ChatRecordAdapter(presenter.getList(),this);
        XViewSettingUtils.setting(xrecyclerview,adapter,new LinearLayoutManager(this));
        xrecyclerview.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                presenter.loadChatRecord("http://app.example/appService/sessionList");
            }

            @Override
            public void onLoadMore() {
                presenter.loadMore("http://app.example/appService/sessionList");
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat_record;
    }


    @Override
    public void showList() {
        if (presenter != null){
            // Both spinners are ended because the callback does not say whether a refresh or a
            // load-more started it.
            xrecyclerview.loadMoreComplete();
            xrecyclerview.refreshComplete();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void fail() {
        if (presenter != null){
            xrecyclerview.loadMoreComplete();
            xrecyclerview.refreshComplete();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void noMore() {
        if (presenter != null){
            xrecyclerview.loadMoreComplete();
            xrecyclerview.refreshComplete();
            adapter.notifyDataSetChanged();
        }
    }

    @OnClick(R.id.back)
    public void onViewClicked() {
        AppManager.getAppManager().finishActivity();
    }
}
