/*
 * Drives a paged list for ICardCashView through CardCashModel. The view calls refresh or loadMore,
 * the model answers through bridge with a command code, and the view reads the data through
 * getList.
 */
package com.project.mmhretail.chat.nurse.presenter;

import com.project.mmhretail.chat.base.BasePresenter;
import com.project.mmhretail.chat.base.ModelPresenterBridge;
import com.project.mmhretail.chat.nurse.model.CardCashBean;
import com.project.mmhretail.chat.nurse.model.CardCashModel;

import java.util.List;

public class CardCashPresenter extends BasePresenter<ICardCashView> implements ModelPresenterBridge {
    CardCashModel model = new CardCashModel();

    public CardCashPresenter(ICardCashView view) {
        super(view);
        // Registers this presenter as the model's callback target; model results reach the view
        // only through bridge.
        model.setBridge(this);
    }

    public void refresh(String url) {
        // The paging call comes before postLoadJson so the request goes out with the state it
        // leaves.
        model.refresh();
        model.postLoadJson(url);
    }

    public void loadMore(String url) {
        model.loadMore();
        model.postLoadJson(url);
    }

    public List<CardCashBean> getList() {
        return model.getmList();
    }

    @Override
    public void bridge(int command, List list, String msg) {
        // Callbacks are dropped when no view is attached. Codes other than 14, 5 and 15 are
        // ignored, and list and msg are never forwarded.
        if (view != null) {
            switch (command) {
                case 14:
                    view.showList();
                    break;
                case 5:
                    view.fail();
                    break;
                case 15:
                    view.noMore();
                    break;
            }
        }
    }
}
