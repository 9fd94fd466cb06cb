/*
 * Drives the change-phone screen by pairing a CodeModel, which requests SMS codes, with a
 * ChangePhoneModel, which submits the new number. The constructor makes this presenter the bridge
 * of both models. getCode and changePhone only forward their arguments, and every result comes
 * back through bridge, which picks the matching IChangeView callback by numeric code.
 */
package com.synono.smartlifeapp.myself.usermsg.presenter;

import com.synono.smartlifeapp.login.model.CodeModel;
import com.synono.smartlifeapp.myself.usermsg.model.ChangePhoneModel;
import com.project.mmhretail.chat.base.BasePresenter;
import com.project.mmhretail.chat.base.ModelPresenterBridge;

import java.util.List;

public class ChangePhonePresenter extends BasePresenter<IChangeView> implements ModelPresenterBridge {

    ChangePhoneModel changePhoneModel = new ChangePhoneModel();
    CodeModel codeModel;

    public ChangePhonePresenter(IChangeView view) {
        super(view);
        // Both models are given this presenter as their bridge before any request can start, so
        // each reply has a receiver.
        changePhoneModel.setBridge(this);
        codeModel = new CodeModel();
        codeModel.setBridge(this);
    }

    public void getCode(String url, String phone){
        codeModel.postLoadJson(url, phone);
    }

    public void changePhone(String url, String phone, String code){
        changePhoneModel.postLoadJson(url, phone, code);
    }

    @Override
    public void bridge(int type, List list, String message) {
        // When there is no view, results are dropped without any callback.
        if (view != null) {
            switch (type) {
                // Codes 0 and 1 go to the code callbacks; 68 and 69 match ChangePhoneModel's
                // constants.
                case 0:
                    view.getCodeSuccess(message);
                    break;
                case 1:
                    view.getCodeFail(message);
                    break;
                case 68:
                    view.changeSuccess(message);
                    break;
                case 69:
                    view.changeFail(message);
                    break;
                // Any other code is ignored.
                default:
                    break;
            }
        }
    }

}
