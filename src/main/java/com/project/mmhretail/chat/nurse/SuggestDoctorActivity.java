/*
 * Shows doctors recommended for the doctorsId extra and starts a consultation with the one tapped.
 * initData asks SuggestInfoPresenter for the list and binds ChatListAdapter to it. A tap records
 * the row in chosePosition and asks the presenter whether a session exists between the current
 * user and that doctor. judgeSuccess reads the same position back to open either the chat or the
 * order screen, so the list must not change between the tap and the reply. onDestroy detaches the
 * presenter and drops the reference.
 */
package com.project.mmhretail.chat.nurse;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import butterknife.BindView;
import butterknife.OnClick;

import com.project.mmhretail.chat.R;
import com.project.mmhretail.chat.base.BaseActivity;
import com.project.mmhretail.chat.nurse.model.ChatListItemBean;
import com.project.mmhretail.chat.nurse.model.DataHintBean;
import com.project.mmhretail.chat.nurse.presenter.ISuggestInfoView;
import com.project.mmhretail.chat.nurse.presenter.SuggestInfoPresenter;
import com.project.mmhretail.chat.utils.AppManager;
import com.project.mmhretail.chat.utils.SharedPreferencesUtils;
import com.project.mmhretail.chat.utils.ToastUtils;

import java.util.List;

public class SuggestDoctorActivity extends BaseActivity implements ISuggestInfoView {


    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    private SuggestInfoPresenter presenter;
    private ChatListAdapter adapter;
    /**
     * Row index of the last doctor tapped; it is set before each session check and read back in
     * judgeSuccess.
     */
    int chosePosition;
    @Override
    protected void initData() {
        // Passed straight to the recommendation request; a missing extra gives null here.
        String doctorsId = getIntent().getStringExtra("doctorsId");
        presenter=new SuggestInfoPresenter(this);
        presenter.getSuggestInfo("http://api.shop.example/appService/recommendDoctor",doctorsId);
        // The adapter starts on the presenter's suggestion list, and showList rebinds it once
        // results arrive.
        adapter=new ChatListAdapter(presenter.getSuggestList(),this);
        recyclerview.setAdapter(adapter);
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        adapter.setItemEvent(new ChatListAdapter.ItemEventListenter() {
            @Override
            public void judgeSession(int position) {
                chosePosition = position;
                //判断会话
                String baseUserInfoId = (String) SharedPreferencesUtils.getParam("baseUserInfoId", "");
                // The tapped row's id, turned into a string, is the doctor id for the check.
                presenter.judgeSession("http://api.shop.example/appService/judgedSession", baseUserInfoId, ((ChatListItemBean) adapter.getList().get(position)).getId() + "");
            }
        });
        // Suggested professionals are doctors: their price shows and "问Ta" goes through the
        // session check above.
        adapter.setType("医生");
    }

    @Override
    protected void initView() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_suggest_doctor;
    }

    @OnClick(R.id.back)
    public void onViewClicked() {
        AppManager.getAppManager().finishActivity();
    }

    @Override
    public void showList() {
        // Guards on presenter, which onDestroy sets to null, rather than on adapter.
        if(presenter!=null){
            adapter.setList(presenter.getSuggestList());
        }
    }

    @Override
    public void noMore() {
        //没有更多
    }

    @Override
    public void fail() {
        //网络请求错误
    }


    @Override
    public void judgeSuccess(String hint) {
        if (presenter != null) {
            List<DataHintBean> judgeList = presenter.getJudgeList();
            if (judgeList != null && judgeList.size() != 0) {
                // First hint data "1" opens NurseActivity, any other value opens
                // CommentOrderActivity with the fee as cost, and a null or empty list shows a
                // network-error toast.
                if (TextUtils.equals(judgeList.get(0).getData(), "1")) {//跳到沟通页
                    startActivity(new Intent(this, NurseActivity.class)
                            .putExtra("receiverId", ((ChatListItemBean) adapter.getList().get(chosePosition)).getfAccountId())
                            .putExtra("doctorId", ((ChatListItemBean) adapter.getList().get(chosePosition)).getId() + "")
                            .putExtra("name", ((ChatListItemBean) adapter.getList().get(chosePosition)).getNickName())
                    );
                } else {//跳到评价界面
                    // Appending "" makes this extra a String whatever getfAccountId returns, and a
                    // null value becomes "null".
                    startActivity(new Intent(this, CommentOrderActivity.class)
                            .putExtra("receiverId", ((ChatListItemBean) adapter.getList().get(chosePosition)).getfAccountId()+"")
                            .putExtra("doctorId", ((ChatListItemBean) adapter.getList().get(chosePosition)).getId() + "")
                            .putExtra("name", ((ChatListItemBean) adapter.getList().get(chosePosition)).getNickName())
                            .putExtra("cost", ((ChatListItemBean) adapter.getList().get(chosePosition)).getConsultationFee())
                    );
                }
            } else {
                ToastUtils.showShortToast("网络请求异常");
            }

        }
    }

    @Override
    public void judgeFail(String hint) {
        // Shows the presenter's failure message as given.
        ToastUtils.showShortToast(hint);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(presenter!=null){
            // With the field nulled, showList and judgeSuccess do nothing if they are called after
            // destruction.
            presenter.dettachView();
            presenter=null;
        }
    }
}
