/*
 * Shows the account's collected articles in a list that loads more when pulled or scrolled. The
 * adapter is built on the presenter's list object, so each reply only needs notifyDataSetChanged
 * to appear. Each outcome stops both loading indicators, whichever gesture started the request. On
 * destroy the presenter is detached and cleared, and the null checks on it make later callbacks do
 * nothing.
 */
package com.synono.smartlifeapp.myself.collect;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.synono.smartlifeapp.R;
import com.project.mmhretail.chat.base.BaseActivity;
import com.synono.smartlifeapp.myself.collect.presenter.CollectListPresenter;
import com.synono.smartlifeapp.myself.collect.presenter.ICollectListView;
import com.project.mmhretail.chat.utils.AppManager;
import com.project.mmhretail.chat.utils.XViewSettingUtils;

public class CollectActivity extends BaseActivity implements ICollectListView {
    @BindView(R.id.head_service)
    TextView headService;
    @BindView(R.id.item_title)
    TextView itemTitle;
    @BindView(R.id.xrecyclerview)
    XRecyclerView xrecyclerview;
    private CollectAdapter adapter;
    private CollectListPresenter presenter;
    @Override
    protected void initData() {
        headService.setVisibility(View.GONE);
        itemTitle.setText("收藏");
    }

    @Override
    protected void initView() {
        // The presenter must exist before the adapter, which takes its list.
        presenter=new CollectListPresenter(this);
        adapter=new CollectAdapter(presenter.getList(),this);
        XViewSettingUtils.setting(xrecyclerview,adapter,new LinearLayoutManager(this));
        xrecyclerview.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                    // Pull-down asks for page 1, which replaces the list.
                    presenter.loadCollect("http://api.example/appService/myArticle");
            }

            @Override
            public void onLoadMore() {
                // Asks for the next page, which is appended.
                presenter.loadMore("http://api.example/appService/myArticle");
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loads the first page on opening (onResume follows initView, so initView asks for none:
        // a second page-1 reply landing after a load-more would be appended as if it were page 2)
        // and again each time the screen comes back, so the list shows changes made elsewhere.
        presenter.loadCollect("http://api.example/appService/myArticle");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_collect;
    }



    @OnClick(R.id.head_back)
    public void onViewClicked() {
        AppManager.getAppManager().finishActivity();
    }

    @Override
    public void showList() {
        // A null presenter means the activity was destroyed, so a late reply is ignored.
        if(presenter!=null){
            // Both indicators are stopped because the callback doesn't say whether a refresh or a
            // load-more ran.
            xrecyclerview.refreshComplete();
            xrecyclerview.loadMoreComplete();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void fail() {
        // Also redraws after a failure, so the list on screen matches what the presenter's list
        // currently holds.
        if(presenter!=null){
            xrecyclerview.refreshComplete();
            xrecyclerview.loadMoreComplete();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void noMore() {
        // No new items still ends the spinners.
        if(presenter!=null){
            xrecyclerview.refreshComplete();
            xrecyclerview.loadMoreComplete();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching and then clearing the presenter is what turns the null checks above into a
        // guard against late replies.
        if(presenter!=null){
            presenter.dettachView();
            presenter=null;
        }
    }
}
