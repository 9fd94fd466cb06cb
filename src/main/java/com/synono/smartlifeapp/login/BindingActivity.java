/*
 * Screen that links a phone number to an external login whose profile arrives as intent extras.
 * get_code starts a countdown and asks BindPresenter for a code. login_but sends phone, code and
 * profile to bindPhone. The presenter answers through the IBindView callbacks. On success the
 * first returned UserBean is saved to SharedPreferences and the screen navigates by whether the
 * type extra was present.
 */
package com.synono.smartlifeapp.login;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valnovia.mamhao.smartdevice.bean.BabyInfoBean;
import cn.valnovia.mamhao.smartdevice.utils.ToastUtils;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.synono.smartlifeapp.MainActivity;
import com.synono.smartlifeapp.R;
import com.project.mmhretail.chat.base.BaseActivity;
import com.synono.smartlifeapp.login.model.UserBean;
import com.synono.smartlifeapp.login.presenter.BindPresenter;
import com.synono.smartlifeapp.login.presenter.IBindView;
import com.project.mmhretail.chat.utils.AppManager;
import com.project.mmhretail.chat.utils.GlideCircleTransform;
import com.synono.smartlifeapp.utils.UserInfoUtils;
import com.project.mmhretail.chat.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

public class BindingActivity extends BaseActivity implements IBindView<UserBean> {

    @BindView(R.id.bind_icon)
    ImageView bindIcon;
    @BindView(R.id.bind_name)
    TextView bindName;
    @BindView(R.id.edit_user)
    EditText editUser;
    @BindView(R.id.get_code)
    TextView codeTv;
    @BindView(R.id.edit_code)
    EditText editCode;
    /**
     * These five are filled from the intent in initView, and openid, iconurl, name and uid are
     * forwarded unchanged to bindPhone.
     */
    private String openid;
    private String iconurl;
    private String name;
    private String uid;
    private String type;
    private BindPresenter presenter;
    Gson gson = new Gson();
    @BindView(R.id.item_title)
    TextView itemTitle;
    /**
     * Created on the first code request and reused by later ones; cancelled in onDestroy.
     */
    private CountDownTimer timer;
    @BindView(R.id.progressBar)
    RelativeLayout mProgressBar;
    /**
     * Passed empty to UserInfoUtils.saveBabyInfo; nothing in this class adds to it.
     */
    List<BabyInfoBean> mBabyList = new ArrayList<>();

    @Override
    protected void initData() {
        itemTitle.setText("账号绑定");
    }

    @Override
    protected void initView() {
        Intent intent = getIntent();
        openid = intent.getStringExtra("openid");
        iconurl = intent.getStringExtra("iconurl");
        name = intent.getStringExtra("name");
        uid = intent.getStringExtra("uid");
        type = intent.getStringExtra("type");

        // The same default avatar shows while loading and when iconurl is missing or fails,
        // cropped to a circle.
        Glide.with(this).load(iconurl).bitmapTransform(new GlideCircleTransform(this))
                .error(R.drawable.my_center_default_avatar)
                .placeholder(R.drawable.my_center_default_avatar)
                .into(bindIcon);
        bindName.setText(name);


        // The presenter needs the view fields and the extras above in place before any click can
        // reach it.
        presenter = new BindPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_binding;
    }



    @OnClick({R.id.back, R.id.get_code, R.id.login_but})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
               AppManager.getAppManager().finishActivity();
                break;
            case R.id.get_code:
                if (TextUtils.isEmpty(editUser.getText())) {
                    ToastUtils.showShortToast("手机号不能为空");
                    return;
                }
                // The request only goes out when the label reads the text onFinish restores, so
                // taps during a running countdown do nothing.
                if (TextUtils.equals(codeTv.getText(), "获取验证码")) {
                    startWaitWorkThread("60");
                    presenter.getCode("https://service.example/appService/getCode", editUser.getText().toString());
                }
                break;
            case R.id.login_but:
                if (TextUtils.isEmpty(editUser.getText())) {
                    ToastUtils.showShortToast("手机号不能为空");
                    return;
                }
                if (TextUtils.isEmpty(editCode.getText())) {
                    ToastUtils.showShortToast("验证码不能为空");
                    return;
                }
                // The progress overlay stays up until bindSuccess or bindFail hides it.
                mProgressBar.setVisibility(View.VISIBLE);
                presenter.bindPhone("https://service.example/appService/wxBandMobile", editUser.getText().toString(), editCode.getText().toString(), openid, iconurl, name, uid);
                break;
        }
    }

    public void startWaitWorkThread(String countdown) {

        if (timer == null) {
            // "60" gives a 60000 ms timer that ticks every 1000 ms, so the label counts down from
            // about 60 seconds in one-second steps.
            timer = new CountDownTimer(Integer.parseInt(countdown) * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (codeTv != null) {
                        codeTv.setTextColor(getResources().getColor(R.color.C3));
                        // millisUntilFinished of 45200 shows 45, since the division truncates.
                        codeTv.setText("重发(" + (millisUntilFinished / 1000) + ")秒");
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
            // Calling start again on the existing timer restarts its full duration.
            timer.start();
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
    public void bindSuccess(List<UserBean> list, String hint) {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }
        // A null or empty list counts as a failed login even though the presenter reported
        // success.
        if (list == null || list.size() == 0) {
            ToastUtils.showShortToast("登录异常");
            return;
        }
        UserBean loginBean = list.get(0);
        toLogin(loginBean);
    }

    @Override
    public void bindFail(String hint) {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }
        ToastUtils.showShortToast(hint);
    }

    private void toLogin(UserBean loginBean) {
        ToastUtils.showShortToast("登录成功");
        initNurse(loginBean);
        // With a type extra the binding was opened from another flow, so only this screen and
        // LoginActivity close. Without one the app starts MainActivity and then asks AppManager to
        // finish all activities.
        if (type != null) {
           AppManager.getAppManager().finishActivity();
           AppManager.getAppManager().finishActivity(LoginActivity.class);
        }else {
            startActivity(new Intent(this, MainActivity.class));
           AppManager.getAppManager().finishAllActivity();
        }
    }
    private void initNurse(UserBean userBean) {
        // These keys are what other screens read back, for example testLogUrl in LogFragment;
        // httpUrl is a fixed value, not taken from the response.
        SharedPreferencesUtils.setParam("username", userBean.getUsername());
        SharedPreferencesUtils.setParam("healthUrl", userBean.getHealthUrl());
        SharedPreferencesUtils.setParam("nodeServer", userBean.getNodeServer());
        SharedPreferencesUtils.setParam("testLogUrl", userBean.getTestLogUrl());
        SharedPreferencesUtils.setParam("httpUrl", "http://service.example");
        SharedPreferencesUtils.setParam("socketAddress", userBean.getSocketAddress());
        SharedPreferencesUtils.setParam("headImg", userBean.getHeadImg());
        SharedPreferencesUtils.setParam("nickName", userBean.getNickName());
        SharedPreferencesUtils.setParam("accountId", userBean.getAccountId());
        SharedPreferencesUtils.setParam("baseUserInfoId", userBean.getBaseUserInfoId());
        SharedPreferencesUtils.setParam("mobile", userBean.getMobile());
        UserInfoUtils.saveBabyInfo(userBean, mBabyList);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops onTick and onFinish from touching views after the activity is gone.
        if (timer != null)
            timer.cancel();
    }
}
