/*
 * Runs the chat screen behind INurseView through models that all call back into bridge.
 * PostFileModel uploads files, SendMsgModel sends messages and ChatRecordListModel loads the paged
 * chat record, while getIMItemBeanList exposes GetIMModel's list. Requests only start here;
 * outcomes return as command numbers that bridge maps to data-free view callbacks. The view then
 * pulls results through the getters. The mapping is the same as in LeaveChatPresenter.
 */
package com.project.mmhretail.chat.nurse.presenter;

import com.project.mmhretail.chat.base.BasePresenter;
import com.project.mmhretail.chat.base.ModelPresenterBridge;
import com.project.mmhretail.chat.common.view.chat.IMMessage;
import com.project.mmhretail.chat.nurse.model.ChatRecordListModel;
import com.project.mmhretail.chat.nurse.model.EvaluateChatModel;
import com.project.mmhretail.chat.nurse.model.GetIMItemBean;
import com.project.mmhretail.chat.nurse.model.GetIMModel;
import com.project.mmhretail.chat.nurse.model.HintBean;
import com.project.mmhretail.chat.nurse.model.PostFileHintBean;
import com.project.mmhretail.chat.nurse.model.PostFileModel;
import com.project.mmhretail.chat.nurse.model.SendMsgModel;

import java.util.List;

public class NursePresenter extends BasePresenter<INurseView> implements ModelPresenterBridge {
    GetIMModel getIMModel = new GetIMModel();
    PostFileModel postFileModel = new PostFileModel();
    SendMsgModel sendMsgModel = new SendMsgModel();
    EvaluateChatModel evaluateChatModel = new EvaluateChatModel();
    ChatRecordListModel chatRecordListModel;

    public NursePresenter(INurseView view) {
        super(view);
        evaluateChatModel.setBridge(this);
        sendMsgModel.setBridge(this);
        getIMModel.setBridge(this);
        postFileModel.setBridge(this);
        chatRecordListModel = new ChatRecordListModel();
        chatRecordListModel.setBridge(this);
    }

    //上传文件
    public void postFileData(String url, String path, String sendType) {
        // path and sendType reach the model unchanged; the model decides which upload code comes
        // back.
        postFileModel.postLoadJson(url, path, sendType);
    }

    //获取IM信息列表
    public List<GetIMItemBean> getIMItemBeanList() {
        // Returns GetIMModel's list as that model holds it.
        return getIMModel.getmList();
    }

    //发送消息结果
    public List<HintBean> getHintList() {
        // Send callbacks carry no text, so any details of a send are read from this list.
        return sendMsgModel.getHintList();
    }

    //发送聊天消息
    public void sendMsg(String url, String receiverId, String content, String msgType) {
        // receiverId is passed on without the null check that LeaveChatPresenter.sendMsg makes.
        sendMsgModel.postLoadJson(url, receiverId, content, msgType);
    }

    //获取聊天记录
    public void loadChatRecord(String url, String receiverId) {
        // refresh must come before postLoadJson, since the request goes out with the state it
        // leaves.
        chatRecordListModel.refresh();
        chatRecordListModel.postLoadJson(url, receiverId);
    }

    //获取聊天记录 加载更多
    public void loadMoreRecord(String url, String receiverId) {
        // loadMore advances the record model before the same request is sent for the next page.
        chatRecordListModel.loadMore();
        chatRecordListModel.postLoadJson(url, receiverId);
    }

    //获取聊天记录
    public List<IMMessage> getChatList() {
        // The view reads loaded messages here, because loadChatMsgSuccess carries none.
        return chatRecordListModel.getmList();
    }

    /**
     * Upload results for each media type, each held by PostFileModel in its own list.
     */
    public List<PostFileHintBean> getVideoList() {
        return postFileModel.getVideoList();
    }

    public List<PostFileHintBean> getAudioList() {
        return postFileModel.getAudioList();
    }

    public List<PostFileHintBean> getImgList() {
        return postFileModel.getImgList();
    }

    @Override
    public void bridge(int command, List list, String msg) {
        // Calls are dropped when no view is attached. 14, 5 and 15 report the record load; 20, 21
        // and 24 to 27 report uploads; 30 to 37 report sends. Other codes fall through silently,
        // and list and msg are never forwarded. Because every model shares this bridge, a code
        // means the same thing whichever model sends it.
        if (view != null) {
            switch (command) {
                case 14:
                    view.loadChatMsgSuccess();
                    break;
                case 5:
                    view.loadChatMsgFail();
                    break;
                case 15:
                    view.loadChatMsgNoMore();
                    break;
                case 20:
                    //图片上传成功
                    view.imgSuccess();
                    break;
                case 21:
                    //图片上传失败
                    view.imgFail();
                    break;
                case 24:
                    //视频上传成功
                    view.videoSuccess();
                    break;
                case 25:
                    //视频上传失败
                    view.videoFail();
                    break;
                case 26:
                    //音频上传成功
                    view.audioSuccess();
                    break;
                case 27:
                    //音频上传失败
                    view.audioFail();
                    break;
                case 30:
                    //图片发送成功
                    view.sendImgSuccess();
                    break;
                case 31:
                    //图片发送失败
                    view.sendImgFail();
                    break;
                case 32:
                    //音频发送成功
                    view.sendAudioSuccess();
                    break;
                case 33:
                    //音频发送失败
                    view.sendAudioFail();
                    break;
                case 34:
                    //视频发送成功
                    view.sendVideoSuccess();
                    break;
                case 35:
                    //视频发送失败
                    view.sendVideoFail();
                    break;
                case 36:
                    //文字发送成功
                    view.sendTextSuccess();
                    break;
                case 37:
                    //文字发送失败
                    view.sendTextFail();
                    break;
            }
        }
    }
}
