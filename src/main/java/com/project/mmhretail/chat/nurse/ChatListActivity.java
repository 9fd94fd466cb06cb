/*
 * Shows a refreshable list of chat contacts of one type, which comes from the intent. The list is
 * fetched through ChatListPresenter from the intent's url and fetched again on a repeating timer.
 * The presenter answers through showList, noMore or fail, and showList hands the presenter's list
 * to ChatListAdapter. Tapping the ask button on a doctor row asks the presenter whether a session
 * applies. judgeSuccess then opens either the chat screen or an order screen for the remembered
 * row. onDestroy detaches the presenter and cancels the timer.
 */
package com.project.mmhretail.chat.nurse;

import android.content.Intent;
import android.os.CountDownTimer;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.project.mmhretail.chat.R;
import com.project.mmhretail.chat.base.BaseActivity;
import com.project.mmhretail.chat.nurse.model.ChatListItemBean;
import com.project.mmhretail.chat.nurse.model.DataHintBean;
import com.project.mmhretail.chat.nurse.presenter.ChatListPresenter;
import com.project.mmhretail.chat.nurse.presenter.IChatListView;
import com.project.mmhretail.chat.utils.AppManager;
import com.project.mmhretail.chat.utils.SharedPreferencesUtils;
import com.project.mmhretail.chat.utils.ToastUtils;
import com.project.mmhretail.chat.utils.XViewSettingUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天列表
 */

public class ChatListActivity extends BaseActivity implements IChatListView {
    @BindView(R.id.head_title)
    TextView headTitle;//title显示
    @BindView(R.id.xrecyclerview)
    XRecyclerView xrecyclerview;//列表使用XRecyclerView控件显示
    final String[] title = {"医生", "护士", "家庭护理师"};
    final String DOCOTR_STR = "医生";
    final String NURSE_STR = "护士";
    final String PROTECTER_STR = "家庭护理师";
    /**
     * Empty list given to the adapter at creation. setList later replaces the adapter's list with
     * the presenter's list, so this one only backs the first, empty display.
     */
    List<ChatListItemBean> list = new ArrayList<>();
    private ChatListPresenter presenter;
    private ChatListAdapter adapter;
    private String type;
    private String url;
    CountDownTimer timer;
    ChatListItemBean choseItem;

    @Override
    protected void initData() {
        // type titles the page and, through setType, tells the adapter whether to show prices and
        // whether asking needs the session check.
        type = getIntent().getStringExtra("type");
        headTitle.setText(type + "列表");
        url = getIntent().getStringExtra("url");
        presenter = new ChatListPresenter(this);
        // First fetch. The result comes back through showList, noMore or fail.
        presenter.refresh(url);
    }

    @Override
    protected void initView() {
        //在线面板
        adapter = new ChatListAdapter(list, this);
        XViewSettingUtils.setting(xrecyclerview, adapter, new LinearLayoutManager(this));
        // Load-more is off, so onLoadMore has nothing to do. Pulling down fetches the same url
        // again.
        xrecyclerview.setLoadingMoreEnabled(false);
        xrecyclerview.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                presenter.refresh(url);
            }

            @Override
            public void onLoadMore() {
            }
        });
        // setType reads type, which initData fills from the intent.
        adapter.setType(type);
        //开始倒计时 刷新ta
        startWaitWorkThread(10);
        adapter.setItemEvent(new ChatListAdapter.ItemEventListenter() {
            @Override
            public void judgeSession(int position) {
                // The session check answers asynchronously, so the tapped item is kept for
                // judgeSuccess, since the list may be refreshed before the reply arrives.
                choseItem = adapter.getList().get(position);
                // The current user's id comes from preferences and defaults to an empty string
                // when none is stored.
                String id = (String) SharedPreferencesUtils.getParam("baseUserInfoId", "");
                presenter.judgeSession("http://chat.service.example/appService/judgedSession",
                        id, adapter.getList().get(position).getId() + "");
            }
        });
    }

    /**
     * Polls the list with a CountDownTimer lasting time seconds (10 gives 10000 ms) that refreshes
     * on each 5-second tick. The timer restarts itself in onFinish, so refreshing repeats until
     * onDestroy cancels it. A second call does not build a new timer; it restarts the existing
     * one.
     */
    public void startWaitWorkThread(int time) {
        if (timer == null) {
            timer = new CountDownTimer(time * 1000, 5000) {
                @Override
                public void onTick(long l) {
                    presenter.refresh(url);
                }

                @Override
                public void onFinish() {
                    timer.start();
                }
            };
            timer.start();
        } else {
            timer.start();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat_list;
    }

    @Override
    public void showList() {
        // Guarded so a presenter callback that arrives without a bound list view does nothing.
        if (xrecyclerview != null) {
            List<ChatListItemBean> ilist = presenter.getList();
            adapter.setList(ilist);
            // Both indicators are stopped because the callback does not say whether a refresh or a
            // load-more started the request.
            xrecyclerview.refreshComplete();
            xrecyclerview.loadMoreComplete();
        }
    }

    @Override
    public void noMore() {
        if (xrecyclerview != null) {
            // No new data: the current rows are redrawn and the indicators stopped.
            adapter.notifyDataSetChanged();
            xrecyclerview.refreshComplete();
            xrecyclerview.loadMoreComplete();
        }
    }

    @Override
    public void fail() {
        if (xrecyclerview != null) {
            // On failure the previous rows stay on screen and only the indicators stop.
            adapter.notifyDataSetChanged();
            xrecyclerview.refreshComplete();
            xrecyclerview.loadMoreComplete();
        }
    }

    @Override
    public void judgeSuccess(String message) {
        if (presenter != null) {
            List<DataHintBean> data = presenter.getJudgeList();
            if (data != null && data.size() != 0) {
                // The first result decides the route. Data "1" opens the chat with the remembered
                // row. Any other value opens the order screen and passes the row's consultation
                // fee.
                if (TextUtils.equals(data.get(0).getData(), "1")) {
                    startActivity(new Intent(this, NurseActivity.class)
                            .putExtra("receiverId", choseItem.getfAccountId())
                            .putExtra("name", choseItem.getNickName())
                            .putExtra("doctorId", choseItem.getId() + ""));
                } else {
                    startActivity(new Intent(this, CommentOrderActivity.class)
                            .putExtra("receiverId", choseItem.getfAccountId() + "")
                            .putExtra("doctorId", choseItem.getId() + "")
                            .putExtra("name", choseItem.getNickName())
                            .putExtra("cost", choseItem.getConsultationFee()));
                }
            } else {
                // A null or empty result is reported as a network error.
                ToastUtils.showShortToast("网络请求异常");
            }
        }
    }

    @Override
    public void judgeFail(String message) {
        ToastUtils.showShortToast(message);
    }

    @OnClick(R.id.back)
    public void onViewClicked() {
        AppManager.getAppManager().finishActivity();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is nulled after detaching, and the timer is cancelled, because onTick
        // calls presenter.refresh and would otherwise keep firing against a null presenter.
        if (presenter != null) {
            presenter.dettachView();
            presenter = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
