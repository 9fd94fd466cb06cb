/*
 * Feedback screen: the user types advice, a counter shows its length out of 300, and the send
 * button hands the text to AdvicePresenter, which posts it and answers through adviceSuccess or
 * adviceFail. Both answers show the server's message as a toast. The presenter is created in
 * initView, so sending relies on initView having run first.
 */
package com.synono.smartlifeapp.myself.advice;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valnovia.mamhao.smartdevice.utils.ToastUtils;

import com.synono.smartlifeapp.R;
import com.project.mmhretail.chat.base.BaseActivity;
import com.synono.smartlifeapp.myself.advice.presenter.AdvicePresenter;
import com.synono.smartlifeapp.myself.advice.presenter.IAdviceView;
import com.project.mmhretail.chat.utils.AppManager;
import cn.valnovia.mamhao.smartdevice.utils.EditManager;
import com.synono.smartlifeapp.utils.EditTextWatcher;

public class AdviceActivity extends BaseActivity implements IAdviceView {
    private AdvicePresenter presenter;

    @BindView(R.id.advice_edit)
    EditText adviceEdit;
    @BindView(R.id.num_tv)
    TextView numTv;

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        presenter = new AdvicePresenter(this);
        // Refreshes the counter on every edit; for example 12 characters show as "12/300".
        adviceEdit.addTextChangedListener(new EditTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                numTv.setText(s.length() + "/300");
            }
        });
        EditManager.setEditTextInhibitInputSpace(adviceEdit);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_advice;
    }

    @OnClick({R.id.back, R.id.send_but})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                AppManager.getAppManager().finishActivity();
                break;
            case R.id.send_but:
                // Empty text stops here with a toast and no request; TextUtils.isEmpty only checks
                // for null or zero length, so text made only of whitespace is not caught by this
                // check.
                if (TextUtils.isEmpty(adviceEdit.getText())) {
                    ToastUtils.showShortToast("提交意见不为空");
                    return;
                }
                presenter.postAdvice("http://smart.vendor.example/appService/feedback", adviceEdit.getText().toString());
                break;
        }
    }

    @Override
    public void adviceSuccess(String info) {
        // Both outcomes only show the message passed up from the model, and the screen stays open
        // either way.
        ToastUtils.showShortToast(info);
    }

    @Override
    public void adviceFail(String info) {
        ToastUtils.showShortToast(info);
    }
}
