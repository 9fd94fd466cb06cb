/*
 * Connects the collected-articles view to CollectListModel. The constructor registers the
 * presenter as the model's bridge, so every model result comes back through bridge. loadCollect
 * resets to page 1 before requesting, while loadMore moves to the next page. When showList fires,
 * the view reads the accumulated articles through getList.
 */
package com.synono.smartlifeapp.myself.collect.presenter;

import com.synono.smartlifeapp.childcare.model.ArticleListBean;
import com.synono.smartlifeapp.myself.collect.model.CollectListModel;
import com.project.mmhretail.chat.base.BasePresenter;
import com.project.mmhretail.chat.base.ModelPresenterBridge;

import java.util.List;

public class CollectListPresenter extends BasePresenter<ICollectListView> implements ModelPresenterBridge {
    CollectListModel collectListModel = new CollectListModel();

    public CollectListPresenter(ICollectListView mView) {
        super(mView);
        collectListModel.setBridge(this);
    }

    public void loadCollect(String url) {
        collectListModel.refresh();
        collectListModel.postLoadJson(url);
    }

    public void loadMore(String url) {
        collectListModel.loadMore();
        collectListModel.postLoadJson(url);
    }

    public List<ArticleListBean> getList() {
        return collectListModel.getmList();
    }

    /**
     * Maps model codes to view calls: 14 to showList, 5 to fail and 15 to noMore; other codes are
     * ignored, and nothing is called if no view is attached. The list argument is not passed on.
     */
    @Override
    public void bridge(int type, List clist, String msg) {
        if (view != null) {
            switch (type) {
                case 14://显示列表

                    view.showList();
                    break;
                case 5://失败

                    view.fail();
                    break;

                case 15://没有更多了

                    view.noMore();
                    break;
            }
        }
    }
}
