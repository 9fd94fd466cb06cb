package com.synono.smartlifeapp.myself.health;

import com.project.mmhretail.chat.base.BaseActivity;
import com.synono.smartlifeapp.R;

/**
 * The health-record screen opened from the Me page: it hosts HealthFragment, whose back button
 * closes this activity.
 */
public class HealthActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_health;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame_layout, new HealthFragment())
                .commit();
    }
}
