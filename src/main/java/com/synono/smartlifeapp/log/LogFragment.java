/*
 * Fragment with a header and a WebView. initData sets the header title and service icon and hides
 * the back button. Each onResume reads the stored testLogUrl, puts the current account id in place
 * of its placeholder and loads the result. The service button sends the user through
 * LoginChatModelUtils to ChosePeopleActivity.
 */
package com.synono.smartlifeapp.log;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.synono.smartlifeapp.R;
import com.project.mmhretail.chat.base.BaseFragment;
import cn.valnovia.mamhao.smartdevice.utils.DrawableManger;
import com.synono.smartlifeapp.utils.LoginChatModelUtils;
import com.project.mmhretail.chat.nurse.ChosePeopleActivity;
import com.project.mmhretail.chat.utils.SharedPreferencesUtils;
import com.project.mmhretail.chat.utils.UserInfoUtils;

public class LogFragment extends BaseFragment {
    @BindView(R.id.item_title)
    TextView itemTitle;
    @BindView(R.id.back)
    TextView back;
    @BindView(R.id.head_service)
    TextView headService;
    @BindView(R.id.webview)
    WebView webview;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_life;
    }

    @Override
    public void initData() {


        // INVISIBLE hides the back button but keeps its layout space, so the header does not
        // shift.
        back.setVisibility(View.INVISIBLE);
        itemTitle.setText("日志");
        DrawableManger.setTextViewDrawable(headService, R.drawable.kefu);
    }


    @Override
    public void initView() {

    }

    public void setWebview() {
        // testLogUrl is saved at login by BindingActivity.initNurse; before that it defaults to
        // empty and nothing loads.
        String testLogUrl = (String) SharedPreferencesUtils.getParam("testLogUrl", "");
        if (!TextUtils.equals(testLogUrl, "")) {
            // For example, a stored "…/log?id=ACCOUNTID" with account id 42 becomes "…/log?id=42".
            String replaceUrl = testLogUrl.replace("ACCOUNTID", new UserInfoUtils().getAccountId());
            webview.loadUrl(replaceUrl);
            WebSettings webSettings = webview.getSettings();
            //设置支持js
            webSettings.setJavaScriptEnabled(true);
            //页面自适应屏幕
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Calling setWebview here reloads the page on every return to the fragment, so it picks up
        // a URL saved since the last visit.
        setWebview();
    }

    @OnClick(R.id.head_service)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.head_service:
                LoginChatModelUtils.isLoginJumpToUser(context,ChosePeopleActivity.class);
                break;
        }
    }

}
