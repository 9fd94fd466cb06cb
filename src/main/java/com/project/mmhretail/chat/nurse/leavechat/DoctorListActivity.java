/*
 * Hosts two tabs, a doctor list and doctor messages, over a NoScrollViewPager with
 * setNoScroll(true). setViewPager links the TabLayout to the pager, builds one fragment per title
 * from FragmentFactroy and installs a TabLayoutAdapter over the fragment list and the titles. The
 * back button finishes the current activity through AppManager.
 */
package com.project.mmhretail.chat.nurse.leavechat;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;

import butterknife.BindView;
import butterknife.OnClick;

import com.project.mmhretail.chat.R;
import com.project.mmhretail.chat.base.BaseActivity;
import com.project.mmhretail.chat.common.adapter.TabLayoutAdapter;
import com.project.mmhretail.chat.common.view.NoScrollViewPager;
import com.project.mmhretail.chat.utils.AppManager;
import com.project.mmhretail.chat.utils.FragmentFactroy;

import java.util.ArrayList;
import java.util.List;

public class DoctorListActivity extends BaseActivity {

    @BindView(R.id.doctor_tab)
    TabLayout doctorTab;
    @BindView(R.id.doctor_vp)
    NoScrollViewPager doctorVp;
    String[] title = {"医生列表", "医生留言"};

    @Override
    protected void initData() {
        setViewPager();
    }

    public void setViewPager() {
        doctorTab.setupWithViewPager(doctorVp);
        doctorVp.setCurrentItem(2);
        doctorVp.setNoScroll(true);
        // Keeps the selected tab in step when the pager's page changes.
        doctorVp.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(doctorTab));
        List<Fragment> list = new ArrayList<>();
        // Index i goes to createDoctorFragment(i), so fragment list positions match the title
        // array index for index. For example, 0 maps to the doctor list and 1 to doctor messages.
        for (int i = 0; i < title.length; i++) {
            Fragment fragment = FragmentFactroy.getFragmentFactroy().createDoctorFragment(i);
            list.add(fragment);
            TabLayout.Tab tab = doctorTab.newTab();
            tab.setText(title[i]);
        }
        doctorVp.setAdapter(new TabLayoutAdapter(getSupportFragmentManager(), list, title));
    }

    @Override
    protected void initView() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_doctor_list;
    }

    @OnClick({R.id.back})
    public void onViewClicked() {
        AppManager.getAppManager().finishActivity();
    }
}
