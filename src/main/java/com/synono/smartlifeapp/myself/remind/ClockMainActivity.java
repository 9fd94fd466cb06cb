/*
 * Hosts the reminder screen: a ViewPager that cannot be swiped, with two tabs, today's reminders
 * and health alarms, whose fragments come from FragmentFactroy by index. The add button opens
 * AddRemindActivity only while the local reminder table holds fewer than 10 rows. Both the back
 * button and the system back key close the screen through AppManager.
 */
package com.synono.smartlifeapp.myself.remind;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valnovia.mamhao.smartdevice.utils.ToastUtils;
import com.project.mmhretail.chat.common.adapter.TabLayoutAdapter;

import com.synono.smartlifeapp.R;
import com.project.mmhretail.chat.base.BaseActivity;
import com.synono.smartlifeapp.base.BaseApp;
import com.project.mmhretail.chat.common.view.NoScrollViewPager;
import com.synono.smartlifeapp.db.RemindBean;
import com.synono.smartlifeapp.db.RemindBeanDao;
import com.project.mmhretail.chat.utils.AppManager;
import com.synono.smartlifeapp.utils.FragmentFactroy;

import java.util.ArrayList;
import java.util.List;

public class ClockMainActivity extends BaseActivity {


    @BindView(R.id.clock_vp)
    NoScrollViewPager clockVp;
    @BindView(R.id.clock_tab)
    TabLayout clockTab;
    /**
     * The order of these labels matches the index passed to createClockFragment, and the array
     * length sets the number of pages and tabs.
     */
    String[] title = {"今日提醒", "健康闹钟"};

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        initViewPager();

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_clock_main;
    }


    @OnClick({R.id.back, R.id.clock_add})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                AppManager.getAppManager().finishActivity();

                break;
            case R.id.clock_add:
                BaseApp app = (BaseApp) BaseApp.getInstance();
                RemindBeanDao RemindBeanDao = app.getDaoSession().getRemindBeanDao();
                if (RemindBeanDao != null) {
                    List<RemindBean> mList = RemindBeanDao.loadAll();
                    // At 10 or more stored reminders a toast says that at most 10 alarm records
                    // can be added.
                    if (mList.size() < 10) {
                        startActivity(new Intent(this, AddRemindActivity.class));
                    } else {
                        ToastUtils.showShortToast("最多添加10条闹钟记录");
                    }
                } else {
                    startActivity(new Intent(this, AddRemindActivity.class));
                }
                break;
        }
    }

    public void initViewPager() {
        clockVp.setNoScroll(true);//禁止viewpager滑动
        //将tabLayout和Viewpager关联起来
        clockTab.setupWithViewPager(clockVp);
        // This listener moves the selected tab whenever the page changes.
        clockVp.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(clockTab));

        List<Fragment> fragmentList = new ArrayList<Fragment>();
        for (int i = 0; i < title.length; i++) {
            // Fragment i and tab i are created in the same pass, so the fragment list stays in
            // title order for TabLayoutAdapter.
            Fragment fragment = FragmentFactroy.getFragmentFactroy().createClockFragment(i);
            fragmentList.add(fragment);
            TabLayout.Tab tab = clockTab.newTab();
            tab.setText(title[i]);
            clockTab.addTab(tab);
        }
        TabLayoutAdapter adapter = new TabLayoutAdapter(getSupportFragmentManager(), fragmentList, title);
        clockVp.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back handling so that closing goes through AppManager, the same
        // path as the on-screen back button.
        AppManager.getAppManager().finishActivity();
    }
}
