/*
 * Loads a fixed url into a WebView with JavaScript enabled and the page fitted to the viewport
 * width. The back key is mapped to the WebView's own page history.
 */
package com.synono.smartlifeapp.selection.introduce;

import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import butterknife.BindView;

import com.synono.smartlifeapp.R;
import com.project.mmhretail.chat.base.BaseActivity;

public class WebViewActivity extends BaseActivity {
    @BindView(R.id.webview)
    WebView webview;
    String url = "http://story.example";

    @Override
    protected void initData() {
        webview.loadUrl(url);
        WebSettings webSettings = webview.getSettings();
        /*设置js交互*/
        webSettings.setJavaScriptEnabled(true);
        /*设置是否支持viewport属性，默认值 false*/
        webSettings.setUseWideViewPort(true);
        /*是否使用 overview mode加载页面，默认值 false 。*/
        webSettings.setLoadWithOverviewMode(true);
    }

    @Override
    protected void initView() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the WebView history first. Only when there is no earlier page does it
        // fall through to the superclass key handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
            //返回上一个页面
            webview.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_view;
    }
}
