/*
 * Shows one article from the ArticleListBean passed under the intent extra "bean". The article URL
 * loads into a JavaScript-enabled WebView, and the collect icon shows the article's collected
 * state. A logged-in user can toggle collection through HomeDayDetailsPresenter, and a popup
 * offers sharing to the WEIXIN and WEIXIN_CIRCLE platforms. initData fills articleBean and
 * advertisementId, which the collect click and the share buttons later read. Collect results
 * return through collectSuccess and collectFail, and share results through the shareListener
 * field, which turns them into toasts.
 */
package com.synono.smartlifeapp.childcare;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupWindow;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valnovia.mamhao.smartdevice.utils.PopWindowManager;
import cn.valnovia.mamhao.smartdevice.utils.ToastUtils;

import com.synono.smartlifeapp.R;
import com.project.mmhretail.chat.base.BaseActivity;
import com.synono.smartlifeapp.childcare.model.ArticleListBean;
import com.synono.smartlifeapp.childcare.model.CollectBean;
import com.synono.smartlifeapp.childcare.presenter.HomeDayDetailsPresenter;
import com.synono.smartlifeapp.childcare.presenter.IHomeDayDetailsView;
import com.synono.smartlifeapp.login.LoginActivity;
import com.project.mmhretail.chat.utils.AppManager;
import com.synono.smartlifeapp.utils.UserInfoUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.List;

/**
 * 文章详情
 */

public class HomeDayDetailsActivity extends BaseActivity implements IHomeDayDetailsView {
    @BindView(R.id.webview)
    WebView webview;
    @BindView(R.id.item_collect)
    ImageView itemCollect;

    /**
     * inviteContentView is the share popup's inflated layout and invitePopupWindow wraps it; both
     * are built once in initView and reused on each share click.
     */
    private View inviteContentView;//icon对应界面
    private PopupWindow invitePopupWindow;
    private View praentView;
    private HomeDayDetailsPresenter presenter;
    /**
     * Id sent with each collect request, copied from articleBean in initData.
     */
    private String advertisementId;
    /**
     * Kept so the share buttons can read the article's URL, title, description and photo.
     */
    private ArticleListBean articleBean;

    @Override
    protected void initData() {
        // Requires the starting intent to carry an ArticleListBean under "bean"; the next line
        // dereferences it without a check.
        articleBean = (ArticleListBean) getIntent().getSerializableExtra("bean");
        advertisementId = articleBean.getAdvertisementId();
        webview.loadUrl(articleBean.getUrl());
        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Wide viewport together with overview mode lets the page lay out at its own width and
        // zoom out to fit the screen.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // The first icon comes from the list data, so it shows the collected state as it was when
        // the list was loaded.
        String isCollect = articleBean.getIsCollected();
        isCollect(isCollect);
    }

    @Override
    protected void initView() {
        // The presenter and the share popup are both created here, so the collect and share clicks
        // depend on initView having run.
        presenter = new HomeDayDetailsPresenter(this);
        setInvitePopwindow();//创建分享弹窗
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home_details;
    }

    @OnClick({R.id.back, R.id.item_collect, R.id.item_share})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                AppManager.getAppManager().finishActivity();
                break;
            case R.id.item_collect:
                // Only logged-in users can toggle collection. Others are sent to LoginActivity
                // with type "isLogin", and the icon stays unchanged until collectSuccess arrives.
                if (UserInfoUtils.isLogin()) {
                    presenter.collectOrCancel("http://api.example/appService/articleCollect", advertisementId);
                } else {
                    Intent intent = new Intent(HomeDayDetailsActivity.this, LoginActivity.class);
                    intent.putExtra("type", "isLogin");
                    startActivity(intent);
                }
                break;
            case R.id.item_share:
                // Shows the prebuilt share popup through PopWindowManager, passing the clicked
                // view, the popup content, the window and the popup layout id.
                PopWindowManager.showAsLocationWindow(view, inviteContentView, invitePopupWindow, R.id.invite_popwind_layout);
                break;
        }
    }

    //创建分享弹窗
    private void setInvitePopwindow() {
        praentView = LayoutInflater.from(this).inflate(R.layout.activity_home_details, null);
        inviteContentView = LayoutInflater.from(this).inflate(R.layout.invite_popwind_layout, null);
        // MATCH_PARENT in both directions with focusable set to true makes the popup cover the
        // window and take touch and back-key focus.
        invitePopupWindow = new PopupWindow(inviteContentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        Button inviteCancel = (Button) inviteContentView.findViewById(R.id.invite_cancel);
        CheckBox invitePy = (CheckBox) inviteContentView.findViewById(R.id.invite_py);
        CheckBox inviteWx = (CheckBox) inviteContentView.findViewById(R.id.invite_wx);
        // One listener serves the cancel button and both share check boxes, choosing its action by
        // the clicked view's id.
        setInviteEvent(inviteCancel, inviteWx, invitePy, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.invite_wx:
                        // Each share branch needs the bean and its URL; without them it only shows
                        // a failure toast. Neither branch dismisses the popup, only cancel does.
                        if (articleBean != null && articleBean.getUrl() != null) {
                            UMWeb web = new UMWeb(articleBean.getUrl());
                            web.setTitle(articleBean.getTitle());//标题
                            web.setDescription(articleBean.getAdDesc());//描述
                            UMImage thumb = new UMImage(HomeDayDetailsActivity.this, articleBean.getPhoto());
                            web.setThumb(thumb);
                            new ShareAction(HomeDayDetailsActivity.this)
                                    .setPlatform(SHARE_MEDIA.WEIXIN)
                                    .withMedia(web)
                                    .setCallback(shareListener)//回调监听器
                                    .share();
                        } else {
                            ToastUtils.showShortToast("分享微信失败");
                        }

                        break;
                    case R.id.invite_py:
                        // The WEIXIN_CIRCLE card is built like the WEIXIN one, except that it has
                        // no description.
                        if (articleBean != null && articleBean.getUrl() != null) {
                            UMWeb web2 = new UMWeb(articleBean.getUrl());
                            web2.setTitle(articleBean.getTitle());//标题
                            UMImage thumb2 = new UMImage(HomeDayDetailsActivity.this, articleBean.getPhoto());
                            web2.setThumb(thumb2);
                            new ShareAction(HomeDayDetailsActivity.this)
                                    .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                                    .withMedia(web2)
                                    .setCallback(shareListener)//回调监听器
                                    .share();
                        } else {
                            ToastUtils.showShortToast("分享朋友圈失败");
                        }
                        break;
                    case R.id.invite_cancel:
                        invitePopupWindow.dismiss();
                        break;
                }
            }
        });
    }

    
    //绑定事件
    private void setInviteEvent(Button inviteCancel, CheckBox inviteWx, CheckBox invitePy, View.OnClickListener clickListener) {
        inviteCancel.setOnClickListener(clickListener);
        inviteWx.setOnClickListener(clickListener);
        invitePy.setOnClickListener(clickListener);
    }
    @Override
    public void collectSuccess() {
        // Reads the first CollectBean from the presenter and applies its isCollected value to the
        // icon. With an empty list or missing data the icon stays as it was, but the success toast
        // still shows.
        if (presenter != null) {
            ToastUtils.showShortToast("操作成功");
            List<CollectBean> hintBean = presenter.getHintBean();
            if (hintBean != null) {
                if (hintBean.size() != 0) {
                    CollectBean collectBean = hintBean.get(0);
                    CollectBean.DataBean data = collectBean.getData();
                    if (data != null) {
                        String isCollected = data.getIsCollected();
                        isCollect(isCollected);
                    }
                }

            }

        }
    }

    /**
     * Only the exact string "0" shows the uncollected icon. "1", null or any other value shows the
     * collected one; for example, isCollect(null) sets home_collecton.
     */
    public void isCollect(String isCollect) {//0收藏，1已收藏．
        if (TextUtils.equals(isCollect, "0")) {
            itemCollect.setImageResource(R.drawable.home_collect);
        } else {
            itemCollect.setImageResource(R.drawable.home_collecton);
        }
    }

    @Override
    public void collectFail() {
        ToastUtils.showShortToast("操作失败");
    }


    /**
     * As a field initializer, this runs during construction, so the listener exists before any
     * share click passes it to ShareAction.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            ToastUtils.showShortToast("分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // Only an error whose message contains the not-installed text gets a toast; any other
            // share error is silent.
            if (t != null && t.getMessage() != null && t.getMessage().contains("没有安装应用")) {
                ToastUtils.showShortToast("没有安装微信应用");
            }

        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtils.showShortToast("取消分享");
        }
    };
}
