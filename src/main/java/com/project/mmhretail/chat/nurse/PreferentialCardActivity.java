/*
 * Lists the user's cash coupons and returns the one that is tapped. CardCashPresenter fetches the
 * coupons, and showList rebinds CardItemAdapter to the presenter's list. A tap wraps the chosen
 * CardCashBean in IPreferentialBeanInfo, posts it on the default EventBus and finishes the screen,
 * so only subscribers to that event receive the choice.
 */
package com.project.mmhretail.chat.nurse;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.project.mmhretail.chat.R;
import com.project.mmhretail.chat.base.BaseActivity;
import com.project.mmhretail.chat.nurse.model.CardCashBean;
import com.project.mmhretail.chat.nurse.model.IPreferentialBeanInfo;
import com.project.mmhretail.chat.nurse.presenter.CardCashPresenter;
import com.project.mmhretail.chat.nurse.presenter.ICardCashView;
import com.project.mmhretail.chat.utils.AppManager;

import org.greenrobot.eventbus.EventBus;

/*
 * 优惠券列表界面
 * */
public class PreferentialCardActivity extends BaseActivity implements ICardCashView {
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    private CardCashPresenter presenter;
    private CardItemAdapter adapter;

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        presenter = new CardCashPresenter(this);
        // The request goes out before the adapter is created, so showList skips updates while
        // adapter is null.
        presenter.refresh("http://api.shop.example/appService/userCashCoupons");
        adapter = new CardItemAdapter(presenter.getList(),this);
        LinearLayoutManager manager=new LinearLayoutManager(this);
        recyclerview.setLayoutManager(manager);
        recyclerview.setAdapter(adapter);
        adapter.setItemEvent(new CardItemAdapter.ItemEventListenter() {
            @Override
            public void onItemEvent(int position) {
                //通过EventBus发送选中的优惠券
                EventBus.getDefault().post(new IPreferentialBeanInfo((CardCashBean) adapter.getList().get(position)));
                AppManager.getAppManager().finishActivity();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_preferential_card;
    }


    @OnClick(R.id.back)
    public void onViewClicked() {
        AppManager.getAppManager().finishActivity();
    }

    @Override
    public void showList() {
        if(adapter!=null){
            adapter.setList(presenter.getList());
        }
    }

    /**
     * Reaching the end of the data or a failed request changes nothing; the list keeps what it
     * already shows.
     */
    @Override
    public void noMore() {
        //没有更多
    }

    @Override
    public void fail() {
        //网络请求错误
    }
}
