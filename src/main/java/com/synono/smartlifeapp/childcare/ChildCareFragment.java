/*
 * Shows the childcare home screen: a title bar with a customer-service button, and an
 * XRecyclerView whose adapter shows banners and articles supplied by HomePresenter. initView needs
 * initData to have run first, because it builds the adapter from the presenter created there. Each
 * resume asks the presenter for banners and articles, and reaching the end of the list asks for
 * more articles. Results come back through the IHomeView callbacks, which either hand banner data
 * to the adapter or end the load-more state and redraw. onDestroy detaches and clears the
 * presenter, so the presenter-guarded callbacks do nothing after that.
 */
package com.synono.smartlifeapp.childcare;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valnovia.mamhao.smartdevice.utils.ToastUtils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.synono.smartlifeapp.R;
import com.project.mmhretail.chat.base.BaseFragment;
import com.synono.smartlifeapp.childcare.presenter.HomePresenter;
import com.synono.smartlifeapp.childcare.presenter.IHomeView;
import cn.valnovia.mamhao.smartdevice.utils.DrawableManger;
import com.synono.smartlifeapp.utils.LoginChatModelUtils;
import com.project.mmhretail.chat.nurse.ChosePeopleActivity;
import com.project.mmhretail.chat.utils.XViewSettingUtils;

public class ChildCareFragment extends BaseFragment implements IHomeView {
    @BindView(R.id.head_service)
    TextView headService;
    @BindView(R.id.back)
    TextView back;
    @BindView(R.id.item_title)
    TextView itemTitle;
    @BindView(R.id.xrecyclerview)
    XRecyclerView xrecyclerview;

    //广告列表界面
    private HomeAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    private HomePresenter presenter;

    @Override
    public void initData() {
        DrawableManger.setTextViewDrawable(headService, R.drawable.kefu);
        // INVISIBLE hides the back button but keeps its space in the title bar, unlike GONE.
        back.setVisibility(View.INVISIBLE);
        itemTitle.setText("育儿");
        presenter = new HomePresenter(this);
    }

    @Override
    public void initView() {
        adapter = new HomeAdapter(presenter.getArticleList(), context);
        xrecyclerview.setLoadingMoreEnabled(false);
        xrecyclerview.setPullRefreshEnabled(false);
        XViewSettingUtils.setting(xrecyclerview, adapter, new LinearLayoutManager(context));
        xrecyclerview.setPullRefreshEnabled(false);
        // onRefresh is left empty because pull-to-refresh is switched off; onLoadMore asks the
        // presenter for more articles.
        xrecyclerview.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                presenter.loadArticleMore("http://api.example/appService/article");
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, not only on first display, so banners and articles are
        // requested again each time the fragment returns to the foreground.
        presenter.loadHomeBanner("http://api.example/appService/banner");
        presenter.loadArticleList("http://api.example/appService/article");
    }

    @OnClick({R.id.head_service})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.head_service:
                // The target activity class goes to LoginChatModelUtils rather than being started
                // directly here.
                LoginChatModelUtils.isLoginJumpToUser(context, ChosePeopleActivity.class);
                break;
            default:
                break;
        }
    }

    @Override
    public void showBannerSuccess() {
        // The null check stops a late response from touching the adapter after onDestroy has
        // cleared the presenter.
        if (presenter != null) {
            adapter.setBanner(presenter.getBannerList());
        }
    }

    @Override
    public void showBannerFail(String hint) {
        ToastUtils.showShortToast(hint);
    }

    @Override
    public void showArtcleList() {
        if (presenter != null) {
            // The article success, failure and no-more callbacks all end the load-more state and
            // redraw the whole adapter, so the footer stops loading whatever the outcome.
            xrecyclerview.loadMoreComplete();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showArtcleFail(String hint) {
        if (presenter != null) {
            xrecyclerview.loadMoreComplete();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void noMore() {
        if (presenter != null) {
            xrecyclerview.loadMoreComplete();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.dettachView();
            presenter = null;
        }
    }
}
