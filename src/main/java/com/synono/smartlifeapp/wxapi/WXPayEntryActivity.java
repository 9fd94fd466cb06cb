/*
 * WeChat callback activity that handles type 5 responses itself. Every other response has its
 * state logged and is then passed to WXCallbackActivity.
 */
package com.synono.smartlifeapp.wxapi;

import android.util.Log;

import com.project.mmhretail.chat.common.bean.IWxPlayInfo;
import com.project.mmhretail.chat.utils.ToastUtils;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends WXCallbackActivity {

    @Override
    public void onResp(BaseResp resp) {
        //支付回调
        if (resp.getType() == 5) {
            Log.e("MLOG", "onPayFinish,errCode=" + resp.errCode);
            if (resp.getType() == 5) {

                int code=resp.errCode;
                // Codes -1, -2 and 0 show toasts for payment failed, cancelled and succeeded; any
                // other code shows none.
                switch (resp.errCode) {
                    case -1:
                        ToastUtils.showShortToast("支付失败");
                        break;
                    case -2:
                        ToastUtils.showShortToast("支付取消");
                        break;
                    case 0:
                        ToastUtils.showShortToast("支付成功");
                        break;
                }
                // The activity finishes and the raw errCode is posted on the default EventBus as
                // IWxPlayInfo, whatever its value, so subscribers also see codes that got no
                // toast.
                finish();
                EventBus.getDefault().post(new IWxPlayInfo(code));
            }
        } else {
            String state = ((SendAuth.Resp) resp).state;
            Log.e("MLOG", state + ">>>>>>>>>>>>>>>>");
            super.onResp(resp);
        }

    }

}
