/*
 * Presenter that creates an AdvertModel, registers itself as the model's bridge and forwards load
 * requests to it. Results come back through bridge: show_list calls view.showList and fail calls
 * view.fail. Other states, such as noMore, are ignored, and so is every state while view is null.
 */
package com.synono.smartlifeapp.welcome.presenter;

import com.synono.smartlifeapp.welcome.model.AdvertBean;
import com.synono.smartlifeapp.welcome.model.AdvertModel;
import com.project.mmhretail.chat.base.BaseApi;
import com.project.mmhretail.chat.base.BasePresenter;
import com.project.mmhretail.chat.base.ModelPresenterBridge;

import java.util.List;

public class AdvertPresenter extends BasePresenter<IAdvertView> implements ModelPresenterBridge {
    AdvertModel advertModel;

    public AdvertPresenter(IAdvertView view) {
        super(view);
        advertModel = new AdvertModel();
        advertModel.setBridge(this);
    }

    public void loadAdvert(String url) {
        advertModel.postLoadJson(url);
    }

    public List<AdvertBean> getList() {
        // Returns the model's own list object, so it reflects later loads.
        return advertModel.getmList();
    }

    @Override
    public void bridge(int state, List list, String msg) {
        if (view != null) {
            switch (state) {
                case BaseApi.show_list:
                    view.showList();
                    break;
                case BaseApi.fail:
                    view.fail();
                    break;
                default:
                    break;
            }
        }
    }
}
