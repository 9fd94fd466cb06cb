/*
 * Callbacks through which VersionPresenter reports the outcome of the update-status request.
 */
package com.synono.smartlifeapp.myself.about.presenter;

import com.project.mmhretail.chat.base.BaseView;

public interface IVersionView extends BaseView {
    void getVersionSuccess();//获取更新状态成功

    void getVersionFail(String str);//获取更新状态失败
}
