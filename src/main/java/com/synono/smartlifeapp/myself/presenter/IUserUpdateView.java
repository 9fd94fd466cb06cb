/*
 * Callbacks the profile-editing presenter invokes, one success and one failure method for each of
 * its four requests.
 */
package com.synono.smartlifeapp.myself.presenter;

import com.project.mmhretail.chat.base.BaseView;

public interface IUserUpdateView extends BaseView {
    void returnSuccess();

    void fail(String mes);

    void updateUserSuccess(String mes);

    void updateUserFail(String mes);

    void updateImgSuccess(String mes);

    void updateImgFail(String mes);

    void imgSuccess(String mes);

    void imgFail(String mes);
}
