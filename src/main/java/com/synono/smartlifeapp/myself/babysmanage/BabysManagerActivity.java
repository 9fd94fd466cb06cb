/*
 * Lists the user's babies and lets the user add, edit or delete them. BabysPresenter fetches the
 * user's own profile. returnSuccess takes the first user, saves its baby info, drops family
 * entries of type "0" and pushes the rest into BabyInfoAdapter. Add and edit open
 * AddChildActivity, and onResume reloads the list so changes made there appear on return; a delete
 * reloads after its success callback.
 */
package com.synono.smartlifeapp.myself.babysmanage;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valnovia.mamhao.smartdevice.bean.BabyInfoBean;
import cn.valnovia.mamhao.smartdevice.utils.ToastUtils;

import com.synono.smartlifeapp.R;
import com.project.mmhretail.chat.base.BaseActivity;
import com.synono.smartlifeapp.login.model.UserBean;
import com.synono.smartlifeapp.myself.babysmanage.presenter.BabysPresenter;
import com.synono.smartlifeapp.myself.babysmanage.presenter.IBabysView;
import com.project.mmhretail.chat.utils.AppManager;
import com.synono.smartlifeapp.utils.UserInfoUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BabysManagerActivity extends BaseActivity implements IBabysView {

    @BindView(R.id.back)
    TextView back;
    @BindView(R.id.head_service)
    TextView headService;
    @BindView(R.id.item_title)
    TextView itemTitle;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;
    private BabyInfoAdapter adapter;
    private List<UserBean.FamilyListBean> familyList = new ArrayList<>();
    BabysPresenter presenter;//用来获取宝宝列表

    @Override
    protected void initData() {
        itemTitle.setText("宝宝管理");
        headService.setText("添加");
    }

    @Override
    protected void initView() {
        presenter = new BabysPresenter(this);
        presenter.loadUserData("http://smart.vendor.example/appService/getSelfInfo");
        adapter = new BabyInfoAdapter(familyList, this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter.setItemEvent(new BabyInfoAdapter.ItemOnEventListenter() {
            @Override
            public void update(int position) {
                // Edit passes the tapped entry as the "bean" extra, which puts AddChildActivity
                // into edit mode; the cast needs FamilyListBean to be Serializable at runtime.
                startActivity(new Intent(BabysManagerActivity.this, AddChildActivity.class)
                        .putExtra("bean", (Serializable) adapter.getBabyList().get(position)));
            }

            @Override
            public void delete(int position) {
                // Deletion is keyed by the entry's id, and the list refreshes only after
                // delSuccess.
                presenter.delChild("http://smart.vendor.example/appService/delBaby", adapter.getBabyList().get(position).getId());
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here refreshes the list after returning from AddChildActivity.
        presenter.loadUserData("http://smart.vendor.example/appService/getSelfInfo");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_babys_manager;
    }

    @OnClick({R.id.back, R.id.head_service})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                AppManager.getAppManager().finishActivity();
                break;
            case R.id.head_service:
                startActivity(new Intent(this, AddChildActivity.class));
                break;
        }
    }

    /**
     * Passed to UserInfoUtils.saveBabyInfo along with each loaded user.
     */
    List<BabyInfoBean> mBabyList = new ArrayList<>();//设备适配需要的类

    //宝宝信息获取成功
    @Override
    public void returnSuccess() {
        // The update is skipped when recyclerView is null or when no user came back.
        if (recyclerView != null) {
            List<UserBean> user = presenter.getUserBean();
            if (user == null || user.size() == 0) {
                return;
            }
            familyList = user.get(0).getFamilyList();
            // Called before the filter below, so at this point the family list still holds its
            // type "0" entries.
            UserInfoUtils.saveBabyInfo(user.get(0), mBabyList);
            /** 宝宝列表需要过滤掉类型为0的 */
            for (int i = 0; i < familyList.size(); i++) {
                if (TextUtils.equals(familyList.get(i).getType(), "0")) {
                    familyList.remove(i);
                    i--;
                }
            }
            // With exactly two babies the add button is hidden; any other count shows it.
            if (familyList.size() == 2) {
                headService.setVisibility(View.GONE);
            } else {
                headService.setVisibility(View.VISIBLE);
            }

            // The adapter takes the new list reference, and notifyDataSetChanged redraws every
            // row.
            adapter.setBabyList(familyList);
            adapter.notifyDataSetChanged();
        }
    }

    //宝宝信息获取失败
    @Override
    public void fail(String info) {
        ToastUtils.showShortToast(info);
    }

    @Override
    public void delSuccess(String info) {
        if (presenter != null) {
            // After a delete the list is reloaded from the server instead of the row being removed
            // locally.
            presenter.loadUserData("http://smart.vendor.example/appService/getSelfInfo");
        }
        ToastUtils.showShortToast(info);
    }

    @Override
    public void delFail(String info) {
        ToastUtils.showShortToast(info);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After this presenter is null, which delSuccess checks before reloading.
        if (presenter != null) {
            presenter.dettachView();
            presenter = null;
        }
    }
}
