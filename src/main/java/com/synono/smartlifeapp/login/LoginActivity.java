/*
 * Login screen that signs a user in by phone number and SMS code, or by WeChat through the UMeng
 * share SDK, or lets them skip. Button taps hand requests to LoginPresenter, which answers through
 * the ILoginView callbacks such as loginSuccess, wxLoginFail and getCodeFail. A successful login
 * copies the returned user's fields into shared preferences. It then either closes just this
 * screen, when the launching intent carried a "type" extra, or opens MainActivity and closes every
 * activity. The progress overlay and the isLogin flag keep a second login request from starting
 * while one is pending.
 */
package com.synono.smartlifeapp.login;

import android.content.Intent;
import android.os.Build;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valnovia.mamhao.smartdevice.bean.BabyInfoBean;
import cn.valnovia.mamhao.smartdevice.bean.LogBeanInfo;
import com.project.mmhretail.chat.utils.PermissionUtils;
import cn.valnovia.mamhao.smartdevice.utils.ToastUtils;

import com.google.gson.Gson;
import com.synono.smartlifeapp.MainActivity;
import com.synono.smartlifeapp.R;
import com.project.mmhretail.chat.base.BaseActivity;
import com.synono.smartlifeapp.login.model.UserBean;
import com.synono.smartlifeapp.login.presenter.ILoginView;
import com.synono.smartlifeapp.login.presenter.LoginPresenter;
import com.project.mmhretail.chat.utils.AppManager;
import com.synono.smartlifeapp.utils.UserInfoUtils;
import com.project.mmhretail.chat.utils.SharedPreferencesUtils;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class LoginActivity extends BaseActivity implements ILoginView<UserBean> {
    @BindView(R.id.login_user)
    EditText loginUser;
    @BindView(R.id.login_code)
    EditText loginCode;
    @BindView(R.id.get_code)
    TextView codeTv;
    @BindView(R.id.progressBar)
    RelativeLayout mProgressBar;
    private LoginPresenter presenter;
    private CountDownTimer timer;
    /**
     * Taken from the launching intent's "type" extra; non-null means the screen was opened on top
     * of other screens, so leaving it finishes only this activity.
     */
    private String type;
    private UMShareAPI mShareAPI;
    private String iconurl;
    private String name;
    private String uid;

    @Override
    protected void initData() {
        // Set up before the login check because the WeChat handlers and wxLoginFail use it later.
        mShareAPI = UMShareAPI.get(this);
        type = getIntent().getStringExtra("type");
        // An existing session skips the screen; presenter stays null on this path, which is why
        // onDestroy checks it before detaching.
        if (UserInfoUtils.isLogin()) {
            startActivity(new Intent(this, MainActivity.class));
            AppManager.getAppManager().finishActivity(this);
        } else {
            presenter = new LoginPresenter(this);
            UMShareConfig logonConfig = new UMShareConfig();
            // Makes fetching WeChat user info go through authorization, so getPlatformInfo below
            // returns identity fields.
            logonConfig.isNeedAuthOnGetUserInfo(true);
            mShareAPI.setShareConfig(logonConfig);
        }
    }

    @Override
    protected void initView() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Runtime permissions exist only from Android M on; the granted callback does nothing,
            // so the screen does not wait for the result.
            PermissionUtils.requestPermission(this, 5, mPermissionGrant);
        }
    }

    /**
     * 请求权限回调
     */
    PermissionUtils.PermissionGrant mPermissionGrant = new PermissionUtils.PermissionGrant() {
        @Override
        public void onPermissionGranted(int requestCode) {
        }
    };

    /**
     * 重写请求权限Result,固定写法
     */

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the system result to PermissionUtils with the same callback and request code used
        // when asking.
        PermissionUtils.requestPermissionsResult(this, requestCode, permissions, grantResults, mPermissionGrant);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @OnClick({R.id.login_but, R.id.get_code, R.id.login_skip, R.id.wx_login_but})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.login_skip:
                // Opened from another screen: just close. Opened as the entry screen: remember the
                // skip and rebuild the task around MainActivity.
                if (type != null) {
                    AppManager.getAppManager().finishActivity();
                } else {
                    SharedPreferencesUtils.setParam("isSkip", true);
                    startActivity(new Intent(this, MainActivity.class));
                    AppManager.getAppManager().finishAllActivity();
                }
                break;
            case R.id.login_but:
                // The overlay doubles as an in-flight flag: it is shown only here and hidden by
                // loginFail, toLogin or the empty-list branch of loginSuccess.
                if (mProgressBar.getVisibility() == View.GONE) {
                    if (TextUtils.isEmpty(loginUser.getText())) {
                        ToastUtils.showShortToast("手机号不为空");
                        break;
                    }
                    if (TextUtils.isEmpty(loginCode.getText())) {
                        ToastUtils.showShortToast("验证码不为空");
                        break;
                    }
                    mProgressBar.setVisibility(View.VISIBLE);
                    Log.e("MLOG", "https://api.example/appService/loginByMobile");
                    presenter.postLogin("https://api.example/appService/loginByMobile", loginUser.getText().toString(), loginCode.getText().toString());
                } else {
                    ToastUtils.showShortToast("正在登录中。。。");
                }
                break;
            case R.id.get_code:
                if (TextUtils.isEmpty(loginUser.getText())) {
                    ToastUtils.showShortToast("手机号不为空");
                    break;
                }
                // The label equals the idle text only while no countdown runs; during a countdown
                // it reads "重发(n)秒", so taps are ignored.
                if (TextUtils.equals(codeTv.getText(), "获取验证码")) {
                    // The countdown starts before the request, so a failed send still makes the
                    // user wait the full 60 seconds.
                    startWaitWorkThread("60");
                    presenter.getCode("https://api.example/appService/getCode", loginUser.getText().toString());
                }
                break;
            case R.id.wx_login_but:
                // isLogin only becomes true inside onComplete, after the SDK has returned user
                // info.
                if (!isLogin) {
                    mProgressBar.setVisibility(View.VISIBLE);
                    mShareAPI.getPlatformInfo(this, SHARE_MEDIA.WEIXIN, umAuthListener);       //获取有用户信息的集合
                } else {
                    ToastUtils.showShortToast("正在登录中。。。");
                }
                break;
        }
    }

    String logintype = "";

    /**
     * Kept as fields so wxLoginFail can hand the WeChat identity to BindingActivity.
     */
    String openid = "";
    String nickname = "";
    String headimg = "";


    UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            // A null map is treated as a failed fetch and clears the flag.
            if (map != null) {
                isLogin = true;
                openid = map.get("openid");
                uid = map.get("uid");

                iconurl = map.get("iconurl");
                name = map.get("name");
                // All four fields are needed for the server call and the binding screen, so a
                // missing one aborts the login.
                if (openid == null || iconurl == null || name == null || uid == null) {
                    ToastUtils.showShortToast("微信登录异常，请更新微信版本");
                    isLogin = false;
                    return;
                }
                Log.e("MLOG", "openid>>>>uid>>>>>>");
                presenter.postWxLogin("https://api.example/appService/loginByWX", openid, uid);
            } else {
                isLogin = false;
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            Log.e("MLOG", throwable.getMessage());
            // Error text containing the code checked here gets its own toast; any other error gets
            // the generic retry message.
            if (throwable.getMessage().contains("2008")) {
                ToastUtils.showShortToast("您没有安装微信");
            } else {
                ToastUtils.showShortToast("获取微信信息失败,请稍后再试");
            }
            isLogin = false;
            if (mProgressBar != null) {
                mProgressBar.setVisibility(View.GONE);
            }
        }


        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            ToastUtils.showShortToast("取消了");
            isLogin = false;
            if (mProgressBar != null) {
                mProgressBar.setVisibility(View.GONE);
            }
        }
    };
    Gson gson = new Gson();
    /**
     * True from a completed WeChat info fetch until the server answers or the fetch is abandoned.
     */
    boolean isLogin;

    /**
     * Counts down the given number of seconds in 1000 ms ticks; "60" gives 60000 ms, and a tick at
     * 59500 ms left shows 59. The timer is built once, so later calls restart it with its first
     * duration whatever string is passed. A non-numeric string throws NumberFormatException.
     */
    public void startWaitWorkThread(String countdown) {

        if (timer == null) {
            timer = new CountDownTimer(Integer.parseInt(countdown) * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (codeTv != null) {
                        // Grey text while counting; onFinish restores the normal color and the
                        // idle label that re-enables sending.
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
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching stops presenter callbacks from reaching this destroyed activity.
        if (presenter != null) {
            presenter.dettachView();
            presenter = null;
        }
        if (timer != null) {
            // Cancelling prevents ticks from touching the view after the activity is gone.
            timer.cancel();
        }
        // Only screens launched with type "isLog" broadcast a LogBeanInfo event when they close.
        if (type != null && TextUtils.equals(type, "isLog")) {
            EventBus.getDefault().post(new LogBeanInfo());
        }
    }

    @Override
    public void loginSuccess(List<UserBean> list, String hint) {
        // Only the first user in the list is used; an empty or null list counts as a failure and
        // hides the overlay.
        if (list != null && list.size() != 0) {
            UserBean loginBean = list.get(0);
            toLogin(loginBean);
        } else {
            ToastUtils.showShortToast("登录异常");
            if (mProgressBar != null) {
                mProgressBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Saves the session before navigating so MainActivity and any screen it returns to already see
     * the stored user.
     */
    private void toLogin(UserBean loginBean) {
        ToastUtils.showShortToast("登录成功");
        initNurse(loginBean);
        if (type != null) {
            AppManager.getAppManager().finishActivity();
        } else {
            startActivity(new Intent(this, MainActivity.class));
            AppManager.getAppManager().finishAllActivity();
        }
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }
    }


    /**
     * Each user field is written under its own preference key; httpUrl is fixed rather than taken
     * from the response.
     */
    private void initNurse(UserBean userBean) {
        SharedPreferencesUtils.setParam("username", userBean.getUsername());
        SharedPreferencesUtils.setParam("healthUrl", userBean.getHealthUrl());
        SharedPreferencesUtils.setParam("nodeServer", userBean.getNodeServer());
        SharedPreferencesUtils.setParam("testLogUrl", userBean.getTestLogUrl());
        SharedPreferencesUtils.setParam("httpUrl", "http://api.example");
        SharedPreferencesUtils.setParam("socketAddress", userBean.getSocketAddress());
        SharedPreferencesUtils.setParam("headImg", userBean.getHeadImg());
        SharedPreferencesUtils.setParam("nickName", userBean.getNickName());
        SharedPreferencesUtils.setParam("accountId", userBean.getAccountId());
        SharedPreferencesUtils.setParam("baseUserInfoId", userBean.getBaseUserInfoId());
        SharedPreferencesUtils.setParam("mobile", userBean.getMobile());
        // mBabyList is passed as declared here; nothing in this class adds to it.
        UserInfoUtils.saveBabyInfo(userBean, mBabyList);
    }

    @Override
    public void loginFail(String hint) {
        ToastUtils.showShortToast(hint);
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    List<BabyInfoBean> mBabyList = new ArrayList<>();


    @Override
    public void getCodeSuccess(String hint) {
        ToastUtils.showShortToast("获取成功");
    }

    @Override
    public void getCodeFail(String hint) {
        ToastUtils.showShortToast(hint);
    }

    @Override
    public void wxLoginSuccess(List<UserBean> list, String hint) {
        if (list != null && list.size() != 0) {
            UserBean loginBean = list.get(0);
            toLogin(loginBean);
        } else {
            ToastUtils.showShortToast("微信登录异常");
            if (mProgressBar != null) {
                mProgressBar.setVisibility(View.GONE);
            }
        }
        // Cleared in both branches so the WeChat button works again after any server reply.
        isLogin = false;
    }

    @Override
    public void wxLoginFail(String hint) {
        // All handling, including clearing isLogin, runs only while the overlay view still exists.
        if (mProgressBar != null) {
            isLogin = false;
            mProgressBar.setVisibility(View.GONE);
            // A "502" hint sends the user to BindingActivity with the WeChat identity and the same
            // type, so that screen can finish in the same way.
            if (TextUtils.equals(hint, "502")) {
                startActivity(new Intent(this, BindingActivity.class).putExtra("openid", openid).putExtra("iconurl", iconurl).putExtra("uid", uid).putExtra("name", name).putExtra("type", type));
            } else {
                ToastUtils.showShortToast(hint);
                mProgressBar.setVisibility(View.GONE);
                // Removes the WeChat authorization so the next attempt authorizes again; results
                // come back through the same listener.
                mShareAPI.deleteOauth(this, SHARE_MEDIA.WEIXIN, umAuthListener);
            }
        }
    }
}
