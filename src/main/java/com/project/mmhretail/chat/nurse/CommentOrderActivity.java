/*
 * Order screen that shows the price passed in the Intent and lets the user apply a coupon and pick
 * a payment way. It submits the order through SubmitOrderPresenter and, when the reply carries
 * WeChat parameters, starts WeChat payment. Results arrive on two paths: the presenter calls
 * submitSuccess or submitFail, and EventBus delivers coupon choices and WeChat outcomes on the
 * main thread. On a paid or zero-amount order the user is sent to NurseActivity with the receiver
 * id, name and doctor id, and this screen closes. The progress bar's visibility doubles as a guard
 * against submitting twice.
 */
package com.project.mmhretail.chat.nurse;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.project.mmhretail.chat.R;
import com.project.mmhretail.chat.base.BaseActivity;
import com.project.mmhretail.chat.common.bean.IWxPlayInfo;
import com.project.mmhretail.chat.nurse.model.CardCashBean;
import com.project.mmhretail.chat.nurse.model.IPreferentialBeanInfo;
import com.project.mmhretail.chat.nurse.model.OrderBean;
import com.project.mmhretail.chat.nurse.presenter.ISubmitView;
import com.project.mmhretail.chat.nurse.presenter.SubmitOrderPresenter;
import com.project.mmhretail.chat.utils.AppManager;
import com.project.mmhretail.chat.utils.SharedPreferencesUtils;
import com.project.mmhretail.chat.utils.ToastUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CommentOrderActivity extends BaseActivity implements ISubmitView {
    @BindView(R.id.order_all_money)
    TextView orderAllMoney;
    @BindView(R.id.order_card_hint)
    TextView orderCardHint;
    @BindView(R.id.order_need_money)
    TextView orderNeedMoney;
    @BindView(R.id.wx_tv)
    TextView wxTv;
    @BindView(R.id.zfb_tv)
    TextView zfbTv;
    @BindView(R.id.progress_bar_layout)
    RelativeLayout progressBar;

    private String receiverId;
    private String doctorId;
    private String name;
    private String cost;
    private SubmitOrderPresenter presenter;

    /**
     * "1" for the wx option, "2" for the zfb option; the default matches wx.
     */
    String paymentWay = "1";
    /**
     * Stays "0" with an empty id until a coupon event sets "1" and the coupon id in
     * getPreferential.
     */
    String useCoupon = "0";
    String userCouponId = "";
    Handler mHandler = new Handler();
    /**
     * Latch so that a repeated success event navigates only once.
     */
    boolean isSuccess = true;

    @Override
    protected void initData() {
        // EventBus throws if the same subscriber is registered twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        receiverId = getIntent().getStringExtra("receiverId");
        doctorId = getIntent().getStringExtra("doctorId");
        name = getIntent().getStringExtra("name");
        // cost must hold a whole-number string, because getPreferential parses it as an int.
        cost = getIntent().getStringExtra("cost");
        setView();
    }

    public void setView() {
        // Both totals start at the full cost; a coupon later lowers only the payable amount.
        orderAllMoney.setText("¥" + cost);
        orderNeedMoney.setText("¥" + cost);
    }

    @Override
    protected void initView() {
        presenter = new SubmitOrderPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_comment_order;
    }

    @OnClick({R.id.back, R.id.card_layout, R.id.wx_layout,R.id.zfb_layout, R.id.pay_but})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.back) {
            AppManager.getAppManager().finishActivity();
        } else if (id == R.id.card_layout) {
            startActivity(new Intent(this, PreferentialCardActivity.class));
        } else if (id == R.id.wx_layout) {
            paymentWay = "1";
            wxTv.setBackgroundResource(R.drawable.mine_baby_ok_red);
            // A fully transparent background removes the highlight from the option not chosen.
            zfbTv.setBackgroundColor(Color.argb(0x00,0x00,0x00,0x00));
        } else if (id == R.id.zfb_layout) {
            paymentWay = "2";
            zfbTv.setBackgroundResource(R.drawable.mine_baby_ok_red);
            wxTv.setBackgroundColor(Color.argb(0x00,0x00,0x00,0x00));
        } else if (id == R.id.pay_but) {
            // A visible progress bar means a submit is in flight; it is hidden again in
            // submitSuccess or submitFail, and until then a tap only shows a toast.
            if (progressBar.getVisibility() == View.GONE) {
                progressBar.setVisibility(View.VISIBLE);
                String baseUserInfoId = (String) SharedPreferencesUtils.getParam("baseUserInfoId", "");
                // The user id comes from SharedPreferences, falling back to an empty string if
                // none was stored.
                presenter.submitOrder("https://app.example/appService/order", baseUserInfoId, useCoupon,
                        userCouponId, doctorId, paymentWay);
            } else {
                ToastUtils.showShortToast("正在请求支付中...");
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getPreferential(IPreferentialBeanInfo info) {
        CardCashBean data = info.getData();
        useCoupon = "1";
        userCouponId = data.getUserCouponId();
        String amount = data.getAmount();
        orderCardHint.setText("-¥" + amount);
        // Payable amount is cost minus coupon amount as whole numbers: cost "100" and amount "20"
        // shows ¥80. Both strings must parse as int.
        orderNeedMoney.setText("¥" + (Integer.parseInt(cost) - Integer.parseInt(amount)));
    }

    @Override
    public void submitSuccess(String hint) {
        // presenter is null after onDestroy, so a late callback then changes nothing on screen.
        if (presenter != null) {
            List<OrderBean> list = presenter.getList();
            progressBar.setVisibility(View.GONE);
            if (list != null && list.size() != 0) {
                OrderBean bean = list.get(0);
                // A present appid selects WeChat payment. Without appid and payInfo, getNeedPay
                // decides: above 0 is an error toast, otherwise the order is already settled and
                // the user moves on.
                if (bean.getAppid() != null) {
                    wxPay(bean.getAppid(), bean.getPartnerid(), bean.getPrepayid(), bean.getPackageStr(),
                            bean.getNoncestr(), bean.getTimestamp(), bean.getSign());
                } else if (bean.getPayInfo() == null) {
                    //应付金额没有大于0时，订单支付成功，不调用支付接口
                    if (bean.getNeedPay() > 0) {
                        ToastUtils.showShortToast("订单错误，请稍后再试");
                    } else {
                        startActivity(new Intent(this, NurseActivity.class).putExtra("receiverId", receiverId)
                                .putExtra("name", name).putExtra("doctorId", doctorId));
                        AppManager.getAppManager().finishActivity();
                    }
                }

            } else {
                ToastUtils.showShortToast("订单失败");
            }
        }
    }

    public void wxPay(String apppId, String partnerId, String prepayId, String packageValue, String nonceStr,
                      String timeStamp, String sign) {
        try {
            // sendReq only hands the request to WeChat. The outcome arrives later in wxPayCallBack
            // as code 0, -1 or -2.
            final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
            if (!msgApi.isWXAppInstalled()) {
                ToastUtils.showShortToast("您还没有安装微信");
            } else {
                PayReq request = new PayReq();
                request.appId = apppId;
                request.partnerId = partnerId;
                request.prepayId = prepayId;
                request.packageValue = packageValue;
                request.nonceStr = nonceStr;
                request.timeStamp = timeStamp;
                request.sign = sign;
                msgApi.sendReq(request);
            }
        } catch (Exception E) {
            ToastUtils.showShortToast("微信支付异常，请稍后再试");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void wxPayCallBack(IWxPlayInfo info) {
        Integer data = info.getData();
        // The Integer is unboxed for the switch, so null data throws. Codes other than 0, -1 and
        // -2 are ignored.
        switch (data) {
            case 0:
                //返回成功
                if (isSuccess) {
                    isSuccess = false;
                    AppManager.getAppManager().finishActivity();
                    startActivity(new Intent(this, NurseActivity.class).putExtra("receiverId", receiverId)
                            .putExtra("name", name).putExtra("doctorId", doctorId));
                }
                break;
            case -1:
                //返回失败
                ToastUtils.showShortToast("支付失败");
                break;
            case -2:
                //支付取消
                ToastUtils.showShortToast("支付取消");
                break;
        }
    }

    public void zfbPay() {

    }

    @Override
    public void submitFail(String hint) {
        // The hint is shown even after the screen is destroyed, but the progress bar is touched
        // only while presenter exists.
        if (presenter != null) {
            progressBar.setVisibility(View.GONE);
        }
        ToastUtils.showShortToast(hint);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            // With presenter cleared, submitSuccess and submitFail skip their screen updates.
            presenter.dettachView();
            presenter = null;
        }
        mHandler = null;
        // Unregistering stops coupon and payment events from reaching a destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
