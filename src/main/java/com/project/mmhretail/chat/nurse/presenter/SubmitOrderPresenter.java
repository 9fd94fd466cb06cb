/*
 * Submits an order through SubmitOrderModel and relays the outcome to ISubmitView. A reply whose
 * msg is "success" arrives as command 96 and calls submitSuccess with the reply's info. Command 97
 * calls submitFail with info or with a fixed error text.
 */
package com.project.mmhretail.chat.nurse.presenter;

import com.project.mmhretail.chat.base.BasePresenter;
import com.project.mmhretail.chat.base.ModelPresenterBridge;
import com.project.mmhretail.chat.nurse.model.OrderBean;
import com.project.mmhretail.chat.nurse.model.SubmitOrderModel;

import java.util.List;

public class SubmitOrderPresenter extends BasePresenter<ISubmitView> implements ModelPresenterBridge {
    SubmitOrderModel model = new SubmitOrderModel();

    public SubmitOrderPresenter(ISubmitView view) {
        super(view);
        model.setBridge(this);
    }

    public void submitOrder(String url, String userInfoId, String useCoupon, String userCouponId,
                            String doctorId, String paymentWay) {
        // Arguments reach the model in the same order and are put into the signed form unchanged.
        model.postLoadJson(url, userInfoId, useCoupon, userCouponId, doctorId, paymentWay);
    }

    public List<OrderBean> getList() {
        // Holds the single OrderBean from the latest parsed reply, even when that reply's msg was
        // not "success".
        return model.getList();
    }

    @Override
    public void bridge(int command, List list, String msg) {
        // Nothing is shown without a view; codes other than 96 and 97 are ignored.
        if (view != null) {
            switch (command) {
                case 96:
                    view.submitSuccess(msg);
                    break;
                case 97:
                    view.submitFail(msg);
                    break;
            }
        }
    }
}
