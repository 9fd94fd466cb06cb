/*
 * Callbacks for a chat screen: record loading, media uploads by type, and sends by type. None of
 * them carries data, so presenters expose the results through getters.
 */
package com.project.mmhretail.chat.nurse.presenter;

import com.project.mmhretail.chat.base.BaseView;

public interface INurseView extends BaseView {
    void loadChatMsgSuccess();

    void loadChatMsgFail();

    void loadChatMsgNoMore();

    void videoSuccess();

    void videoFail();

    void audioSuccess();

    void audioFail();

    void imgSuccess();

    void imgFail();

    void sendImgSuccess();

    void sendImgFail();

    void sendAudioSuccess();

    void sendAudioFail();

    void sendVideoSuccess();

    void sendVideoFail();

    void sendTextSuccess();

    void sendTextFail();
}
