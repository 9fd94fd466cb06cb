/*
 * View callbacks AdvertPresenter calls when adverts are ready or loading failed.
 */
package com.synono.smartlifeapp.welcome.presenter;

import com.project.mmhretail.chat.base.BaseView;

public interface IAdvertView extends BaseView {
    void showList();
    void fail();
}
