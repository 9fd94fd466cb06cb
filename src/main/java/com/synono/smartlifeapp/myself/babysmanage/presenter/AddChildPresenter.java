/*
 * Lets one add-or-edit screen create or update a child through two models and relays their results
 * to IAddChildView. The constructor registers the presenter as bridge on both models, so every
 * result of either one lands in bridge. There the code picks the view method: 22 and 23 come from
 * AddChildModel, and 60 and 61 from UpdateChildModel.
 */
package com.synono.smartlifeapp.myself.babysmanage.presenter;

import com.synono.smartlifeapp.myself.babysmanage.model.AddChildModel;
import com.synono.smartlifeapp.myself.babysmanage.model.UpdateChildModel;
import com.project.mmhretail.chat.base.BasePresenter;
import com.project.mmhretail.chat.base.ModelPresenterBridge;

import java.util.List;

public class AddChildPresenter extends BasePresenter<IAddChildView> implements ModelPresenterBridge{
    AddChildModel addChildModel = new AddChildModel();
    UpdateChildModel updateChildModel = new UpdateChildModel();
    public AddChildPresenter(IAddChildView view) {
        super(view);
        updateChildModel.setBridge(this);
        addChildModel.setBridge(this);
    }

    public void addChild(String url,String babyName,String sex,String birth,String age){
        addChildModel.postLoadJson(url,babyName,sex,birth,age);
    }
    public void updateChild(String url,String babyName,String sex,String birth,String age,String id){
        updateChildModel.postLoadJson(url,babyName,sex,birth,age,id);
    }
    @Override
    public void bridge(int whichToDo, List list, String hintStr) {
        // Results that arrive after the view is gone are dropped, and codes other than these four
        // are ignored.
        if (view!=null){
            switch (whichToDo){
                case 22:
                    view.addSuccess(hintStr);
                    break;
                case 23:
                    view.addFail(hintStr);
                    break;
                case 60:
                    view.updateSuccess(hintStr);
                    break;
                case 61:
                    view.updateFail(hintStr);
                    break;
            }
        }
    }
}
