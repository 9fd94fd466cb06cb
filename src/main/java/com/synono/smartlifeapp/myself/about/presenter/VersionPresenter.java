/*
 * Connects the about screen to VersionModel: updateVersion starts the model's request, the model
 * answers through bridge, and the presenter passes the outcome to the attached IVersionView. The
 * fetched entries stay in the model and are read back with getVersionList once success has been
 * reported.
 */
package com.synono.smartlifeapp.myself.about.presenter;

import com.synono.smartlifeapp.myself.about.model.VersionBean;
import com.synono.smartlifeapp.myself.about.model.VersionModel;
import com.project.mmhretail.chat.base.BasePresenter;
import com.project.mmhretail.chat.base.ModelPresenterBridge;

import java.util.List;

public class VersionPresenter extends BasePresenter<IVersionView> implements ModelPresenterBridge {
    VersionModel versionModel = new VersionModel();

    public VersionPresenter(IVersionView view) {
        super(view);
        versionModel.setBridge(this);
    }

    //获取版本更新信息
    public void updateVersion(String url) {
        versionModel.postLoadJson(url);
    }

    public List<VersionBean> getVersionList() {
        return versionModel.getmList();
    }

    /**
     * Code 64 goes to getVersionSuccess and 65 to getVersionFail with the hint text; other codes,
     * and any callback while view is null, are ignored.
     */
    @Override
    public void bridge(int requestCode, List data, String hint) {
        if (view != null) {
            switch (requestCode) {
                case 64:
                    view.getVersionSuccess();
                    break;
                case 65:
                    view.getVersionFail(hint);
                    break;
            }
        }
    }
}
