/*
 * Shows the message log of one chat session, chosen by the sessionId extra, in a list that can
 * neither be pulled to refresh nor paged. initData reads the extras, sets the title from the
 * sender's nickname, starts the single imLog load and binds the adapter to the presenter's list.
 * The presenter answers through showList, fail or noMore, each of which redraws the list, and
 * onDestroy detaches the presenter.
 */
package com.synono.smartlifeapp.myself.chat;

import android.support.v7.widget.LinearLayoutManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.synono.smartlifeapp.R;
import com.project.mmhretail.chat.base.BaseActivity;
import com.synono.smartlifeapp.myself.chat.presenter.ChatRecordDetailsPresenter;
import com.synono.smartlifeapp.myself.chat.presenter.IChatRecordDetailsView;
import com.project.mmhretail.chat.utils.AppManager;
import com.project.mmhretail.chat.utils.XViewSettingUtils;

public class ChatRecordDetailsActivity extends BaseActivity implements IChatRecordDetailsView{
    @BindView(R.id.item_title)
    TextView itemTitle;
    @BindView(R.id.xrecyclerview)
    XRecyclerView xrecyclerview;
    private ChatRecordDetailsAdapter adapter;
    private ChatRecordDetailsPresenter presenter;
    private String sessionId;
    @Override
    protected void initData() {
        sessionId = getIntent().getStringExtra("sessionId");
        String senderNickName = getIntent().getStringExtra("senderNickName");
        // A missing senderNickName extra is joined into the title as the text "null".
        itemTitle.setText("与"+senderNickName+"的沟通记录");
        presenter = new ChatRecordDetailsPresenter(this);
        presenter.loadRecord("http://app.example/appService/imLog",sessionId);
        adapter = new ChatRecordDetailsAdapter(presenter.getList(),this);
        XViewSettingUtils.setting(xrecyclerview,adapter,new LinearLayoutManager(this));
        // Both gestures are off because the presenter is asked for this session only once, in
        // initData.
        xrecyclerview.setPullRefreshEnabled(false);
        xrecyclerview.setLoadingMoreEnabled(false);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat_record_details;
    }


    @Override
    public void showList() {
        if (presenter != null){
            // getList retypes the sounds sent as pictures among the records just loaded.
            presenter.getList();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void fail() {
        if (presenter != null){
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void noMore() {
        if (presenter != null){
            adapter.notifyDataSetChanged();
        }
    }

    @OnClick(R.id.back)
    public void onViewClicked() {
        AppManager.getAppManager().finishActivity();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null){
            presenter.dettachView();
            // With presenter null, any callback that still arrives skips its redraw.
            presenter = null;
        }
    }
}
