/*
 * Displays a text passed in the Intent extra "data" on a single screen, with a back button that
 * closes it through AppManager.
 */
package com.project.mmhretail.chat.nurse;

import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.project.mmhretail.chat.R;
import com.project.mmhretail.chat.base.BaseActivity;
import com.project.mmhretail.chat.utils.AppManager;

public class DoctorInstructionActivity extends BaseActivity {
    @BindView(R.id.content_tv)
    TextView contentTv;

    @Override
    protected void initData() {
        String data = getIntent().getStringExtra("data");
        // A missing extra yields null, which TextView shows as empty text.
        contentTv.setText(data);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_doctor_instruction;
    }

    @OnClick(R.id.back)
    public void onViewClicked() {
        AppManager.getAppManager().finishActivity();
    }
}
