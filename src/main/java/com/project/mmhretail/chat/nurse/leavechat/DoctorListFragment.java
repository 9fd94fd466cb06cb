/*
 * Lists doctors from the doctorList endpoint in an XRecyclerView with load-more turned off, and
 * repeats the request on a self-restarting timer. initData creates a ChatListPresenter and starts
 * the first refresh. initView builds the ChatListAdapter, starts the timer and wires item taps to
 * a session check at judgedSession. The presenter answers through showList, noMore, fail,
 * judgeSuccess and judgeFail. judgeSuccess opens NurseActivity or CommentOrderActivity for the
 * tapped doctor. onDestroy releases both the presenter and the timer.
 */
package com.project.mmhretail.chat.nurse.leavechat;

import android.content.Intent;
import android.os.CountDownTimer;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;

import butterknife.BindView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.project.mmhretail.chat.R;
import com.project.mmhretail.chat.base.BaseFragment;
import com.project.mmhretail.chat.nurse.ChatListAdapter;
import com.project.mmhretail.chat.nurse.CommentOrderActivity;
import com.project.mmhretail.chat.nurse.NurseActivity;
import com.project.mmhretail.chat.nurse.model.ChatListItemBean;
import com.project.mmhretail.chat.nurse.model.DataHintBean;
import com.project.mmhretail.chat.nurse.presenter.ChatListPresenter;
import com.project.mmhretail.chat.nurse.presenter.IChatListView;
import com.project.mmhretail.chat.utils.SharedPreferencesUtils;
import com.project.mmhretail.chat.utils.ToastUtils;
import com.project.mmhretail.chat.utils.XViewSettingUtils;

import java.util.ArrayList;
import java.util.List;

public class DoctorListFragment extends BaseFragment implements IChatListView {

    @BindView(R.id.xrecyclerview)
    XRecyclerView xrecyclerview;
    final String[] title = {"医生", "护士", "家庭护理师"};
    final String DOCOTR_STR = "医生";
    final String NURSE_STR = "护士";
    final String PROTECTER_STR = "家庭护理师";
    /**
     * This is the value handed to adapter.setType. It stays DOCOTR_STR here because nothing in
     * this class reassigns it.
     */
    private String type = DOCOTR_STR;
    private ChatListAdapter adapter;
    private ChatListPresenter presenter;
    private String url;
    /**
     * Starts empty. The adapter is built on it, and showList later swaps in the presenter's list.
     */
    List<ChatListItemBean> list = new ArrayList<>();
    CountDownTimer timer;
    ChatListItemBean choseItem;

    @Override
    public void initData() {
        url = "http://api.example/appService/doctorList";
        presenter = new ChatListPresenter(this);
        // url is stored so that onRefresh and every timer tick request the same endpoint.
        presenter.refresh(url);
    }

    @Override
    public void initView() {
        adapter = new ChatListAdapter(list, context);
        XViewSettingUtils.setting(xrecyclerview, adapter, new LinearLayoutManager(context));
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
        adapter.setType(type);
        // An argument of 10 gives a countdown of 10 * 1000 = 10,000 ms with ticks every 5,000 ms.
        // Each tick calls presenter.refresh(url).
        startWaitWorkThread(10);
        adapter.setItemEvent(new ChatListAdapter.ItemEventListenter() {
            @Override
            public void judgeSession(int position) {
                // Remember the tapped item, because judgeSuccess reads it when the session check
                // returns.
                choseItem = adapter.getList().get(position);
                String accountId = (String) SharedPreferencesUtils.getParam("baseUserInfoId", "");
                // Sends the account id from preferences, or an empty string if unset, together
                // with the doctor's id as text. The reply comes back in judgeSuccess or judgeFail.
                presenter.judgeSession("http://api.example/appService/judgedSession", accountId, adapter.getList().get(position).getId() + "");
            }
        });
    }

    // Refreshes the list every 5 seconds; the countdown restarts itself when it ends
    public void startWaitWorkThread(int time) {
        // A later call reuses the existing timer and restarts it with its first duration, so a new
        // time value is ignored.
        if (timer == null) {
            timer = new CountDownTimer(time * 1000, 5000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    presenter.refresh(url);
                }

                @Override
                public void onFinish() {
                    // Restarting from onFinish keeps the cycle going until onDestroy cancels it.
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
        return R.layout.fragment_doctor_list;
    }

    @Override
    public void showList() {
        // Updates are skipped while the recycler field is null. Both indicators are closed because
        // the callback does not say which request finished.
        if (xrecyclerview != null) {
            List<ChatListItemBean> list = presenter.getList();
            adapter.setList(list);
            xrecyclerview.refreshComplete();
            xrecyclerview.loadMoreComplete();
        }
    }

    @Override
    public void noMore() {
        if (xrecyclerview != null) {
            // Redraws the current items unchanged, then closes the indicators.
            adapter.notifyDataSetChanged();
            xrecyclerview.refreshComplete();
            xrecyclerview.loadMoreComplete();
        }
    }

    @Override
    public void fail() {
        if (xrecyclerview != null) {
            adapter.notifyDataSetChanged();
            xrecyclerview.refreshComplete();
            xrecyclerview.loadMoreComplete();
        }
    }

    @Override
    public void judgeSuccess(String msg) {
        if (presenter != null) {
            List<DataHintBean> data = presenter.getJudgeList();
            // A null or empty result shows a network request error toast instead of opening a
            // screen.
            if (data != null && data.size() != 0) {
                // A first flag of "1" opens NurseActivity. Any other value opens
                // CommentOrderActivity, which also receives the consultation fee as cost.
                if (TextUtils.equals(data.get(0).getData(), "1")) {
                    startActivity(new Intent(context, NurseActivity.class)
                            .putExtra("receiverId", choseItem.getfAccountId())
                            .putExtra("doctorId", choseItem.getId() + "")
                            .putExtra("name", choseItem.getNickName()));
                } else {
                    startActivity(new Intent(context, CommentOrderActivity.class)
                            .putExtra("receiverId", choseItem.getfAccountId() + "")
                            .putExtra("doctorId", choseItem.getId() + "")
                            .putExtra("name", choseItem.getNickName())
                            .putExtra("cost", choseItem.getConsultationFee()));
                }
            } else {
                ToastUtils.showShortToast("网络请求异常");
            }
        }
    }

    @Override
    public void judgeFail(String msg) {
        ToastUtils.showShortToast(msg);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.dettachView();
            presenter = null;
        }
        // Cancelling stops further ticks, which would otherwise call refresh on the presenter that
        // was just set to null.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
