/*
 * Links a view to the clock fetch and submit models and serves as the bridge both models report
 * to. Request methods pass straight through to the models. bridge maps their action codes to view
 * calls: 70 and 71 for a submit, 14 and 5 for a fetch. Other codes, including 15, are ignored, and
 * so is every call once view is null.
 */
package com.synono.smartlifeapp.myself.remind.presenter;

import com.synono.smartlifeapp.myself.remind.model.GetClockModel;
import com.synono.smartlifeapp.myself.remind.model.OcClockBean;
import com.synono.smartlifeapp.myself.remind.model.PostClockModel;
import com.project.mmhretail.chat.base.BasePresenter;
import com.project.mmhretail.chat.base.ModelPresenterBridge;

import java.util.List;

public class PostClockPresenter extends BasePresenter<IPostClockView> implements ModelPresenterBridge {
    PostClockModel postClockModel;
    GetClockModel getClockModel;

    public PostClockPresenter(IPostClockView view) {
        super(view);
        postClockModel = new PostClockModel();
        getClockModel = new GetClockModel();
        // Both models need their bridge set before any request, because their result callbacks
        // call bridge.bridge.
        getClockModel.setBridge(this);
        postClockModel.setBridge(this);
    }


    public void postClock(String url, String macs, String alias) {
        postClockModel.postLoadJson(url, macs, alias);
    }

    public void getClock(String url, String macs) {
        getClockModel.postLoadJson(url, macs);
    }

    /**
     * Returns the model's own gathered list, so the caller sees rows that later pages append.
     */
    public List<OcClockBean> getList(){
        return getClockModel.getmList();
    }

    @Override
    public void bridge(int action, List records, String error) {
        if (view != null) {
            switch (action) {
                case 70:
                    view.postSuccess();
                    break;
                case 71:
                    view.postFail();
                    break;
                case 14:
                    view.showList();
                    break;
                case 5:
                    view.fail();
                    break;
            }
        }
    }
}
