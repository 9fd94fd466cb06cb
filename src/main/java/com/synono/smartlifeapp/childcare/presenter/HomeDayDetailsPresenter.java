/*
 * Connects the article-detail view to an ArticleCollectModel. collectOrCancel sends the request,
 * and the model reports back through bridge, which turns result codes 28 and 29 into
 * collectSuccess or collectFail on the view. The presenter registers itself as the model's bridge
 * in its constructor, so results can only reach it once it has been constructed.
 */
package com.synono.smartlifeapp.childcare.presenter;

import com.synono.smartlifeapp.childcare.model.ArticleCollectModel;
import com.synono.smartlifeapp.childcare.model.CollectBean;
import com.project.mmhretail.chat.base.BasePresenter;
import com.project.mmhretail.chat.base.ModelPresenterBridge;

import java.util.List;

public class HomeDayDetailsPresenter extends BasePresenter<IHomeDayDetailsView> implements ModelPresenterBridge{
    ArticleCollectModel articleCollectModel=new ArticleCollectModel();
    public HomeDayDetailsPresenter(IHomeDayDetailsView view) {
        super(view);
        articleCollectModel.setBridge(this);
    }
    public void collectOrCancel(String url,String advertisementId){
        articleCollectModel.postLoadJson(url,advertisementId);
    }
    /**
     * bridge ignores its list argument, so this getter is how the view reads the model's data.
     */
    public List<CollectBean> getHintBean(){
        return  articleCollectModel.getList();
    }
    @Override
    public void bridge(int what, List list, String hint) {
        if (null != view) {
            switch (what) {
                case 28:
                    //收藏或取消成功
                    view.collectSuccess();
                    break;
                case 29:
                    //收藏或取消失败
                    view.collectFail();
                    break;
            }
        }
    }
}
