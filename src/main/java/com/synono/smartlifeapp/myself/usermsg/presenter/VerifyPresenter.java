/*
 * Drives the phone-verification screen by pairing a CodeModel, which requests SMS codes, with a
 * VerifyPhoneModel, which checks the code. Both models report to this presenter as their bridge.
 * bridge maps the returned code to an IVerifyView callback, and calls none when the view is null.
 */
package com.synono.smartlifeapp.myself.usermsg.presenter;

import com.synono.smartlifeapp.login.model.CodeModel;
import com.synono.smartlifeapp.myself.usermsg.model.VerifyPhoneModel;
import com.project.mmhretail.chat.base.BasePresenter;
import com.project.mmhretail.chat.base.ModelPresenterBridge;

import java.util.List;

public class VerifyPresenter extends BasePresenter<IVerifyView> implements ModelPresenterBridge {

    CodeModel codeModel = new CodeModel();
    VerifyPhoneModel verifyPhoneModel;

    public VerifyPresenter(IVerifyView view) {
        super(view);
        codeModel.setBridge(this);
        verifyPhoneModel = new VerifyPhoneModel();
        // The bridge is set right after the model is created, so no verify reply can arrive
        // without a receiver.
        verifyPhoneModel.setBridge(this);
    }

    public void getCode(String url, String phone){
        codeModel.postLoadJson(url, phone);
    }

    public void verifyPhone(String url, String phone, String code){
        verifyPhoneModel.postLoadJson(url, phone, code);
    }

    @Override
    public void bridge(int type, List list, String message) {
        if (view != null) {
            switch (type) {
                // Codes 0 and 1 are the code-request results; 66 and 67 match VerifyPhoneModel's
                // constants.
                case 0:
                    view.getCodeSuccess(message);
                    break;
                case 1:
                    view.getCodeFail(message);
                    break;
                case 66:
                    view.checkSuccess(message);
                    break;
                case 67:
                    view.checkFail(message);
                    break;
                // Unknown codes, including the change-phone codes 68 and 69, are ignored here.
                default:
                    break;
            }
        }
    }

}
