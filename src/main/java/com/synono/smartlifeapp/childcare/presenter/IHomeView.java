/*
 * Home-screen callbacks that HomePresenter fires for banner and article-list results; failures
 * carry a hint.
 */
package com.synono.smartlifeapp.childcare.presenter;

import com.project.mmhretail.chat.base.BaseView;

public interface IHomeView extends BaseView {
    void showBannerSuccess();
    void showBannerFail(String hint);
    void showArtcleList();
    void showArtcleFail(String hint);
    void noMore();
}
