/*
 * Presenter that loads the signed-in user's record through UserModel and passes the outcome to
 * IUserView. Action 16 becomes returnSuccess, and action 17 becomes fail with the message.
 */
package com.synono.smartlifeapp.myself.presenter;

import com.synono.smartlifeapp.login.model.UserBean;
import com.synono.smartlifeapp.myself.model.UserModel;
import com.project.mmhretail.chat.base.BasePresenter;
import com.project.mmhretail.chat.base.ModelPresenterBridge;

import java.util.List;

public class UserPresenter extends BasePresenter<IUserView> implements ModelPresenterBridge {
    UserModel userModel;

    public UserPresenter(IUserView v) {
        super(v);
        userModel = new UserModel();
        userModel.setBridge(this);
    }

    /**
     * The model's live list, holding the loaded UserBean after a success and empty before the
     * first one.
     */
    public List<UserBean> getUserBean() {
        return userModel.getmList();
    }

    public void loadUserData(String sendUrl) {
        userModel.postLoadJson(sendUrl);
    }

    @Override
    public void bridge(int action, List mList, String mes) {
        // Other codes, and any event while view is null, are dropped.
        if (view != null) {
            switch (action) {
                case 16:
                    view.returnSuccess();
                    break;
                case 17:
                    view.fail(mes);
                    break;
            }
        }
    }
}
