/*
 * Drives the home screen from two models, one for banners and one for the article list, and both
 * report back through this presenter's bridge. Each load call forwards a URL to the matching
 * model. bridge maps each result code to a view callback, and the view then pulls the data through
 * getBannerList or getArticleList. Both models are created and wired to this bridge in the
 * constructor.
 */
package com.synono.smartlifeapp.childcare.presenter;

import com.synono.smartlifeapp.childcare.model.ArticleListBean;
import com.synono.smartlifeapp.childcare.model.ArticleListModel;
import com.synono.smartlifeapp.childcare.model.BannerBean;
import com.synono.smartlifeapp.childcare.model.HomeBannerModel;
import com.project.mmhretail.chat.base.BasePresenter;
import com.project.mmhretail.chat.base.ModelPresenterBridge;

import java.util.List;

public class HomePresenter extends BasePresenter<IHomeView> implements ModelPresenterBridge {
    HomeBannerModel homeBannerModel=new HomeBannerModel();
    ArticleListModel articleListModel;
    public HomePresenter(IHomeView view) {
        super(view);
        homeBannerModel.setBridge(this);
        articleListModel=new ArticleListModel();
        articleListModel.setBridge(this);
    }
    public void loadHomeBanner(String url){
        homeBannerModel.postLoadJson(url);
    }
    public List<BannerBean> getBannerList(){
        return homeBannerModel.getmList();
    }

    /**
     * refresh() goes to the model before postLoadJson, so whatever paging state refresh sets is
     * already in place when the request is sent; loadArticleMore keeps the same order with
     * loadMore.
     */
    public void loadArticleList(String url){
        articleListModel.refresh();
        articleListModel.postLoadJson(url);
    }
    public void loadArticleMore(String url){
        articleListModel.loadMore();
        articleListModel.postLoadJson(url);
    }
    public List<ArticleListBean> getArticleList(){
        return articleListModel.getmList();
    }
    @Override
    public void bridge(int what, List list, String hint) {
        // Callbacks are dropped while view is null, and codes other than the five handled here are
        // ignored.
        if (null != view) {
            switch (what) {
                case 12:
                    /*首页banner加载成功*/
                    view.showBannerSuccess();
                    break;
                case 13:
                    /*首页banner加载失败*/
                    view.showBannerFail(hint);
                    break;
                case 14:
                    /*文章列表加载成功*/
                    view.showArtcleList();
                    break;
                case 5:
                    /*文章列表加载失败*/
                    view.showArtcleFail(hint);
                    break;
                case 15:
                    /*文章列表无更多数据*/
                    view.noMore();
                    break;
            }
        }
    }
}
