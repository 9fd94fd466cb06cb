/*
 * Shows one doctor's or nurse's profile, passed in as a serialized ChatListItemBean, above a paged
 * list of evaluations fetched through EvaluateListPresenter. initData reads the bean and the type
 * extra and fills the header views. initView creates the presenter, requests the first page for
 * doctorId and attaches CommentItemAdapter to the XRecyclerView; later pages are requested on
 * load-more. The presenter reports back through the IEvaluateListView callbacks, which rebind the
 * adapter to presenter.getList() or stop the load-more indicator. The status button's displayed
 * text decides what a tap does, and for doctors the chat first goes through a session check whose
 * result arrives in judgeSuccess or judgeFail.
 */
package com.project.mmhretail.chat.nurse;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.project.mmhretail.chat.R;
import com.project.mmhretail.chat.base.BaseActivity;
import com.project.mmhretail.chat.nurse.leavechat.LeaveChatActivity;
import com.project.mmhretail.chat.nurse.model.ChatListItemBean;
import com.project.mmhretail.chat.nurse.model.DataHintBean;
import com.project.mmhretail.chat.nurse.presenter.EvaluateListPresenter;
import com.project.mmhretail.chat.nurse.presenter.IEvaluateListView;
import com.project.mmhretail.chat.utils.AppManager;
import com.project.mmhretail.chat.utils.GlideCircleTransform;
import com.project.mmhretail.chat.utils.SharedPreferencesUtils;
import com.project.mmhretail.chat.utils.ToastUtils;
import com.project.mmhretail.chat.utils.XViewSettingUtils;

import java.util.List;

/*
 * 医生详情界面
 * */
public class PeopleDetailActivity extends BaseActivity implements IEvaluateListView {


    @BindView(R.id.head_title)
    TextView headTitle;
    @BindView(R.id.item_icon)
    ImageView itemIcon;
    @BindView(R.id.item_name)
    TextView itemName;
    @BindView(R.id.item_state)
    TextView itemState;
    @BindView(R.id.item_job)
    TextView itemJob;
    @BindView(R.id.item_comment_count)
    TextView itemComment;
    @BindView(R.id.item_price)
    TextView itemPrice;
    @BindView(R.id.item_context)
    TextView itemContext;
    @BindView(R.id.recyclerview)
    XRecyclerView recyclerview;
    private ChatListItemBean bean;
    /**
     * Compared with "医生" to decide whether the price shows and whether "问Ta" needs a session
     * check.
     */
    private String type;//是否是医生
    private CommentItemAdapter adapter;
    private EvaluateListPresenter presenter;
    /**
     * The bean's id as a string, for example id 15 gives "15"; it is sent with every evaluation
     * and session request.
     */
    String doctorId = "";

    @Override
    protected void initData() {
        bean = (ChatListItemBean) getIntent().getSerializableExtra("bean");
        type = getIntent().getStringExtra("type");
        doctorId = bean.getId() + "";
        if (bean != null) {
            setTextView();
        }
    }

    /**
     * Fills the header from bean and needs bean to be non-null, which initData checks before
     * calling.
     */
    public void setTextView() {
        // Falls back to the lower-case nickname getter and copies that value into nickName, so the
        // intents later built from getNickName() carry the name too.
        if (bean.getNickName() != null) {
            itemName.setText(bean.getNickName());
        } else {
            bean.setNickName(bean.getNickname());
            itemName.setText(bean.getNickname());
        }
        // The job text falls back to subordinate, then to an empty string.
        if (bean.getJob() != null) {
            itemJob.setText(bean.getJob());
        } else {
            if (bean.getSubordinate() != null) {
                itemJob.setText(bean.getSubordinate() + "");
            } else {
                itemJob.setText("");
            }
        }
        // The label chosen here is what onViewClicked switches on, so these strings must stay in
        // step with its cases: online and working gives "问Ta", otherwise supportMessage 0 gives
        // "休息中" and any other value gives "留言".
        if (bean.getOnlineStatus() == 1 && bean.getWorkStatus() == 1) {
            itemState.setText("问Ta");
            itemState.setTextColor(getResources().getColor(R.color.white));
            itemState.setBackgroundResource(R.drawable.chat_online);
        } else {
            if (bean.getSupportMessage() == 0) {
                itemState.setTextColor(getResources().getColor(R.color.white));
                itemState.setText("休息中");
                itemState.setBackgroundResource(R.drawable.chat_offline);
            } else {
                itemState.setText("留言");
                itemState.setTextColor(getResources().getColor(R.color.white));
                itemState.setBackgroundResource(R.drawable.chat_online);
            }
        }
        // TextUtils.equals returns false for a null type, so a missing extra hides the price.
        if (TextUtils.equals(type, "医生")) {
            itemPrice.setVisibility(View.VISIBLE);
            itemPrice.setText("¥" + bean.getConsultationFee());
        } else {
            itemPrice.setVisibility(View.GONE);
        }
        // Caps the count label: 12000 shows "9999+评论", while 42 shows "42评论".
        if (bean.getReceptionTims() > 9999) {
            itemComment.setText("9999+评论");
        } else {
            itemComment.setText(bean.getReceptionTims() + "评论");
        }
        // Loads the head image cropped to a circle and shows the touxiang drawable if loading
        // fails.
        Glide.with(this)
                .load(bean.getHeadImg())
                .bitmapTransform(new GlideCircleTransform(this))
                .error(R.drawable.touxiang)
                .into(itemIcon);

    }

    @Override
    protected void initView() {
        // The first page is requested before the adapter exists; showList, noMore and fail ignore
        // callbacks while adapter is still null.
        presenter = new EvaluateListPresenter(this);
        presenter.refresh("http://api.shop.example/appService/evaluateList", doctorId);

        // The adapter starts on the presenter's list and is rebound to it in showList.
        adapter = new CommentItemAdapter(this, presenter.getList());
        adapter.setCommentCount(bean.getReceptionTims());
        XViewSettingUtils.setting(recyclerview, adapter, new LinearLayoutManager(this));
        // Pull-to-refresh is off, which is why onRefresh is empty; only load-more fetches further
        // pages.
        recyclerview.setPullRefreshEnabled(false);
        recyclerview.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                presenter.loadMore("http://api.shop.example/appService/evaluateList", doctorId);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_people_detail;
    }


    @OnClick({R.id.back, R.id.item_state})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back://返回
                AppManager.getAppManager().finishActivity();
                break;
            case R.id.item_state://沟通、留言
                // Dispatches on the label set in setTextView rather than on the bean's status
                // fields.
                switch (itemState.getText().toString()) {
                    case "问Ta"://去聊天界面
                        /*判断是否是医生，如果是先判断会话，
                        * 不是，直接去聊天界面*/
                        if (TextUtils.equals(type, "医生")) {
                            // The current user's id comes from SharedPreferences and defaults to
                            // an empty string.
                            String baseUserInfoId = (String) SharedPreferencesUtils.getParam("baseUserInfoId", "");
                            presenter.judgeSession("http://api.shop.example/appService/judgedSession", baseUserInfoId, doctorId);
                        } else {
                            // Non-doctors skip the session check and open the chat directly.
                            startActivity(new Intent(this, NurseActivity.class)
                                    .putExtra("doctorId", bean.getId() + "")
                                    .putExtra("receiverId", bean.getfAccountId())
                                    .putExtra("name", bean.getNickName()));
                        }

                        break;
                    case "留言"://去留言界面
                        // Starts a new message, hence the empty baseLeaveMessageId.
                        startActivity(new Intent(this, LeaveChatActivity.class)
                                .putExtra("receiverId", bean.getfAccountId())
                                .putExtra("baseLeaveMessageId", "")
                                .putExtra("name", bean.getNickName()));
                        break;
                    case "休息中"://提示休息中
                        ToastUtils.showShortToast("休息中...");
                        break;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void showList() {
        if (adapter != null) {
            recyclerview.loadMoreComplete();
            adapter.setList(presenter.getList());
        }
    }

    @Override
    public void noMore() {
        if (adapter != null) {
            recyclerview.loadMoreComplete();
        }
    }

    @Override
    public void fail() {
        // A failed page leaves the list unchanged and just ends the indicator, so load-more can be
        // triggered again.
        if (adapter != null) {
            recyclerview.loadMoreComplete();
        }
    }

    @Override
    public void judgeSuccess(String hint) {
        if (presenter != null) {
            List<DataHintBean> judgeList = presenter.getJudgeList();
            if (judgeList != null && judgeList.size() != 0) {
                if (TextUtils.equals(judgeList.get(0).getData(), "1")) {//跳到沟通页
                    startActivity(new Intent(this, NurseActivity.class)
                            .putExtra("receiverId", bean.getfAccountId())
                            .putExtra("doctorId", bean.getId() + "")
                            .putExtra("name", bean.getNickName())
                    );
                } else {//跳到评价界面
                    startActivity(new Intent(this, CommentOrderActivity.class)
                            .putExtra("receiverId", bean.getfAccountId())
                            .putExtra("doctorId", bean.getId() + "")
                            .putExtra("name", bean.getNickName())
                            .putExtra("cost", bean.getConsultationFee())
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
}
