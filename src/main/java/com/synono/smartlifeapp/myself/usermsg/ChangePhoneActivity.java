/*
 * Second step of changing the account's phone number: the user enters a new number, asks for a
 * verification code, then binds the number with that code. Each click checks for empty input
 * before calling the presenter. A 60-second CountDownTimer relabels the code button, and new code
 * requests are blocked while that label differs from its initial prompt. Presenter results return
 * through the IChangeView callbacks, which hide the progress overlay and show a toast. On success
 * they close both this screen and VerifyPhoneActivity.
 */
package com.synono.smartlifeapp.myself.usermsg;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valnovia.mamhao.smartdevice.utils.ToastUtils;

import com.synono.smartlifeapp.R;
import com.project.mmhretail.chat.base.BaseActivity;
import com.synono.smartlifeapp.myself.usermsg.presenter.ChangePhonePresenter;
import com.synono.smartlifeapp.myself.usermsg.presenter.IChangeView;
import com.project.mmhretail.chat.utils.AppManager;

public class ChangePhoneActivity extends BaseActivity implements IChangeView {
    @BindView(R.id.back)
    TextView back;
    @BindView(R.id.item_title)
    TextView itemTitle;
    @BindView(R.id.change_phone)
    EditText changePhone;
    @BindView(R.id.get_code)
    TextView codeTv;
    @BindView(R.id.change_code)
    EditText changeCode;
    @BindView(R.id.progressBar)
    RelativeLayout progressBar;

    private ChangePhonePresenter presenter;
    /**
     * Created on the first code request and reused afterwards; cancelled in onDestroy.
     */
    CountDownTimer timer;

    @Override
    protected void initData() {
        itemTitle.setText("第二步：绑定新手机号");
    }

    @Override
    protected void initView() {
        presenter = new ChangePhonePresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_phone;
    }

    @OnClick({R.id.back, R.id.get_code, R.id.bind_but})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                AppManager.getAppManager().finishActivity();
                break;
            case R.id.get_code:
                if (TextUtils.isEmpty(changePhone.getText())) {
                    ToastUtils.showShortToast("请输入手机号");
                } else {
                    // The label check blocks repeat requests: during the countdown the button
                    // shows the retry text, so clicks do nothing until onFinish restores the
                    // prompt.
                    if (TextUtils.equals(codeTv.getText(), "获取验证码")) {
                        // The countdown starts before the request is sent and runs whether or not
                        // the request succeeds.
                        startWaitWorkThread("60");
                        presenter.getCode("http://api.example/appService/getCode", changePhone.getText().toString());
                    }
                }
                break;
            case R.id.bind_but:
                if (TextUtils.isEmpty(changePhone.getText())) {
                    ToastUtils.showShortToast("请输入手机号");
                } else {
                    if (TextUtils.isEmpty(changeCode.getText())){
                        ToastUtils.showShortToast("请输入验证码");
                    }else {
                        // The overlay stays visible until changeSuccess or changeFail hides it.
                        progressBar.setVisibility(View.VISIBLE);
                        presenter.changePhone("http://api.example/appService/changeNewMobile", changePhone.getText().toString(), changeCode.getText().toString());
                    }
                }
                break;
        }
    }

    public void startWaitWorkThread(String time) {
        if (timer == null) {
            // Duration is the seconds times 1000, with a tick every second, e.g. "60" gives 60000
            // ms; Integer.parseInt throws on non-numeric text.
            timer = new CountDownTimer(Integer.parseInt(time) * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // The bound views may already be null when a tick arrives, so each callback
                    // checks before touching them.
                    if (codeTv != null) {
                        codeTv.setTextColor(getResources().getColor(R.color.C3));
                        // Shows whole seconds left, e.g. 45500 ms shows 45.
                        codeTv.setText("重发(" + millisUntilFinished / 1000 + ")秒");
                    }
                }

                @Override
                public void onFinish() {
                    if (codeTv != null) {
                        codeTv.setTextColor(getResources().getColor(R.color.applyTextColor));
                        codeTv.setText("获取验证码");
                    }
                }
            };
            timer.start();
        } else {
            // Calling start on the existing timer runs the countdown again from its full length.
            timer.start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops any further onTick or onFinish calls after the activity is gone.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void getCodeSuccess(String string) {
        ToastUtils.showShortToast("获取成功");
    }

    @Override
    public void getCodeFail(String string) {
        ToastUtils.showShortToast(string);
    }

    @Override
    public void changeSuccess(String string) {
        if (progressBar != null){
            progressBar.setVisibility(View.GONE);
        }
        ToastUtils.showShortToast(string);
        // Closes this screen first, then the earlier VerifyPhoneActivity step, so the user leaves
        // both.
        AppManager.getAppManager().finishActivity();
        AppManager.getAppManager().finishActivity(VerifyPhoneActivity.class);
    }

    @Override
    public void changeFail(String string) {
        if (progressBar != null){
            progressBar.setVisibility(View.GONE);
        }
        ToastUtils.showShortToast(string);
    }
}
