/*
 * First step of changing the phone number: shows the number passed as the "phone" extra, requests
 * a verification code for it and checks the code the user enters. VerifyPresenter reports back
 * through getCodeSuccess/getCodeFail and checkSuccess/checkFail; a successful check opens
 * ChangePhoneActivity. The get-code label is also the countdown state: a new request is sent only
 * while the label shows its idle text.
 */
package com.synono.smartlifeapp.myself.usermsg;

import android.content.Intent;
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
import com.synono.smartlifeapp.myself.usermsg.presenter.IVerifyView;
import com.synono.smartlifeapp.myself.usermsg.presenter.VerifyPresenter;
import com.project.mmhretail.chat.utils.AppManager;

public class VerifyPhoneActivity extends BaseActivity implements IVerifyView {
    @BindView(R.id.item_title)
    TextView itemTitle;
    @BindView(R.id.item_phone_hint)
    TextView itemPhoneHint;

    @BindView(R.id.get_code)
    TextView codeTv;
    @BindView(R.id.back)
    TextView back;
    @BindView(R.id.verify_code)
    EditText verifyCode;
    @BindView(R.id.progressBar)
    RelativeLayout preogressBar;

    /**
     * Taken from the intent; when null the get-code tap only shows a toast.
     */
    private String phone;
    private VerifyPresenter presenter;
    /**
     * Created on the first request and reused; cancelled in onDestroy.
     */
    CountDownTimer timer;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_verify_phone;
    }

    @Override
    protected void initData() {
        phone = getIntent().getStringExtra("phone");
        presenter = new VerifyPresenter(this);

    }

    @Override
    protected void initView() {
        itemTitle.setText("第一步：验证手机号");
        itemPhoneHint.setText("将发送验证码至手机号：" + phone);
    }

    @OnClick({R.id.back, R.id.get_code, R.id.next_but})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                AppManager.getAppManager().finishActivity();
                break;
            case R.id.get_code:
                if (phone != null) {
                    // While the countdown runs the label shows the remaining seconds, so taps are
                    // ignored. The countdown starts before the request is sent and keeps running
                    // even if getCodeFail follows.
                    if (TextUtils.equals(codeTv.getText(), "获取验证码")) {
                        startWaitWorkThread("60");
                        presenter.getCode("https://api.example/appService/getCode", phone);
                    }
                } else {
                    ToastUtils.showShortToast("网络异常");
                }
                break;
            case R.id.next_but:
                if (TextUtils.isEmpty(verifyCode.getText())) {
                    ToastUtils.showShortToast("请输入验证码");
                    return;
                }
                // Stays visible until checkSuccess or checkFail hides it.
                preogressBar.setVisibility(View.VISIBLE);
                presenter.verifyPhone("https://api.example/appService/checkOldMobile", phone, verifyCode.getText().toString());
                break;
        }
    }

    /**
     * The argument is seconds parsed with Integer.parseInt, so "60" gives 60000 ms with a tick
     * every 1000 ms; non-numeric text throws NumberFormatException. The first call fixes the
     * duration: later calls restart the same timer and ignore their argument.
     */
    public void startWaitWorkThread(String countdown) {
        if (timer == null) {
            timer = new CountDownTimer(Integer.parseInt(countdown) * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // The null checks skip label updates once the view is no longer bound.
                    if (codeTv != null) {
                        codeTv.setTextColor(getResources().getColor(R.color.C3));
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
            timer.start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void getCodeSuccess(String hint) {
        ToastUtils.showShortToast("获取成功");
    }

    @Override
    public void getCodeFail(String hint) {
        ToastUtils.showShortToast(hint);

    }

    @Override
    public void checkSuccess(String hint) {
        if (preogressBar != null) {
            preogressBar.setVisibility(View.GONE);
        }
        ToastUtils.showShortToast(hint);
        startActivity(new Intent(VerifyPhoneActivity.this, ChangePhoneActivity.class));
    }

    @Override
    public void checkFail(String hint) {
        if (preogressBar != null) {
            preogressBar.setVisibility(View.GONE);
        }
        ToastUtils.showShortToast(hint);
    }
}
