/*
 * Presenter for the profile-editing screen that owns four request models and routes their results
 * to IUserUpdateView. Each public action method forwards to one model's postLoadJson. The models
 * call back into bridge with a numeric action. bridge maps 16/17 to the user load, 18/19 to the
 * profile update, 98/99 to the head-image update and 20/21 to the file upload.
 */
package com.synono.smartlifeapp.myself.presenter;

import com.synono.smartlifeapp.login.model.UserBean;
import com.synono.smartlifeapp.myself.model.PostImgModel;
import com.synono.smartlifeapp.myself.model.UpdateImgModel;
import com.synono.smartlifeapp.myself.model.UpdateUserModel;
import com.synono.smartlifeapp.myself.model.UserModel;
import com.project.mmhretail.chat.base.BasePresenter;
import com.project.mmhretail.chat.base.ModelPresenterBridge;
import com.project.mmhretail.chat.nurse.model.PostFileHintBean;

import java.util.List;

public class UpdateInfoPresenter extends BasePresenter<IUserUpdateView> implements ModelPresenterBridge {
    PostImgModel postImgModel;
    UserModel userModel;
    UpdateUserModel updateUserModel;
    UpdateImgModel updateImgModel;

    public UpdateInfoPresenter(IUserUpdateView v) {
        super(v);
        postImgModel = new PostImgModel();
        userModel = new UserModel();
        updateUserModel = new UpdateUserModel();
        updateImgModel = new UpdateImgModel();
        // The models report every outcome through their bridge field, so each must be given this
        // presenter before its first request.
        userModel.setBridge(this);
        updateUserModel.setBridge(this);
        updateImgModel.setBridge(this);
        postImgModel.setBridge(this);
    }

    public void postImg(String sendUrl, String localPath) {
        postImgModel.postLoadJson(sendUrl, localPath);
    }

    /**
     * Returns the model's own list, not a copy, so its contents change after each later successful
     * load.
     */
    public List<UserBean> getUserBean() {
        return userModel.getmList();
    }

    public void loadUserData(String sendUrl) {
        userModel.postLoadJson(sendUrl);
    }

    public void updateImg(String sendUrl, String imgUrl) {
        updateImgModel.postLoadJson(sendUrl, imgUrl);
    }

    public void updateUser(String sendUrl, String nickName, String sex, String birth, String height, String weight, String province, String city, String area) {
        updateUserModel.postLoadJson(sendUrl, nickName, sex, birth, height, weight, province, city, area);
    }

    public List<PostFileHintBean> getListImgUrl() {
        return postImgModel.getmList();
    }

    @Override
    public void bridge(int action, List mList, String mes) {
        // Events that arrive while view is null are dropped, as are codes without a case.
        if (view != null) {
            switch (action) {
                case 16:
                    // Code 16 carries an empty message, so only the signal is passed on.
                    view.returnSuccess();
                    break;
                case 17:
                    view.fail(mes);
                    break;
                case 18:
                    view.updateUserSuccess(mes);
                    break;
                case 19:
                    view.updateUserFail(mes);
                    break;
                case 98:
                    view.updateImgSuccess(mes);
                    break;
                case 99:
                    view.updateImgFail(mes);
                    break;
                case 20:
                    view.imgSuccess(mes);
                    break;
                case 21:
                    view.imgFail(mes);
                    break;
            }
        }
    }
}
