/*
 * Backs the children list screen: it loads the user's data through UserModel and deletes a child
 * through DelChildModel, and both models report back into bridge. Codes 62 and 63 from
 * DelChildModel become delSuccess and delFail, and codes 16 and 17 become returnSuccess and fail.
 * getUserBean hands out UserModel's list for the view to read.
 */
package com.synono.smartlifeapp.myself.babysmanage.presenter;

import com.synono.smartlifeapp.login.model.UserBean;
import com.synono.smartlifeapp.myself.babysmanage.model.DelChildModel;
import com.synono.smartlifeapp.myself.model.UserModel;
import com.project.mmhretail.chat.base.BasePresenter;
import com.project.mmhretail.chat.base.ModelPresenterBridge;

import java.util.List;

public class BabysPresenter extends BasePresenter<IBabysView> implements ModelPresenterBridge {
    UserModel userModel = new UserModel();
    DelChildModel delChildModel ;
    public BabysPresenter(IBabysView view) {
        super(view);
        userModel.setBridge(this);
        delChildModel = new DelChildModel();
        delChildModel.setBridge(this);
    }
    public List<UserBean> getUserBean(){
        return userModel.getmList();
    }
    public void loadUserData(String url){
        userModel.postLoadJson(url);
    }
    public void delChild(String url,String id){
        delChildModel.postLoadJson(url,id);
    }
    @Override
    public void bridge(int whichToDo, List list, String hintStr) {
        // With no view attached, every result is dropped, and unknown codes do nothing.
        if (view!=null){
            switch (whichToDo){
                case 16:
                    view.returnSuccess();
                    break;
                case 17:
                    view.fail(hintStr);
                    break;
                case 62:
                    view.delSuccess(hintStr);
                    break;
                case 63:
                    view.delFail(hintStr);
                    break;
            }
        }
    }
}
