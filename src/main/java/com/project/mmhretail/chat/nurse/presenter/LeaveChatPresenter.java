/*
 * Runs the chat screen behind ILeaveChatView through three models that all call back into bridge.
 * PostFileModel uploads files, SendLeaveMsgModel sends messages and LeaveChatListModel loads the
 * paged chat record. Each model call only starts a request; the outcome comes back later as a
 * command number that bridge turns into an INurseView callback. Those callbacks carry no data, so
 * the view reads results through getHintList, getChatList and the three upload getters.
 */
package com.project.mmhretail.chat.nurse.presenter;

import com.project.mmhretail.chat.base.BasePresenter;
import com.project.mmhretail.chat.base.ModelPresenterBridge;
import com.project.mmhretail.chat.common.view.chat.IMMessage;
import com.project.mmhretail.chat.nurse.model.HintBean;
import com.project.mmhretail.chat.nurse.model.LeaveChatListModel;
import com.project.mmhretail.chat.nurse.model.PostFileHintBean;
import com.project.mmhretail.chat.nurse.model.PostFileModel;
import com.project.mmhretail.chat.nurse.model.SendLeaveMsgModel;
import com.project.mmhretail.chat.utils.ToastUtils;

import java.util.List;

public class LeaveChatPresenter extends BasePresenter<ILeaveChatView> implements ModelPresenterBridge {

    PostFileModel postFileModel = new PostFileModel();
    SendLeaveMsgModel sendMsgModel = new SendLeaveMsgModel();
    LeaveChatListModel chatRecordListModel;

    public LeaveChatPresenter(ILeaveChatView view) {
        super(view);
        sendMsgModel.setBridge(this);
        postFileModel.setBridge(this);
        chatRecordListModel = new LeaveChatListModel();
        chatRecordListModel.setBridge(this);
    }

    //上传文件
    public void postFileData(String url, String path, String sendType) {
        // path and sendType reach the model unchanged; which upload code comes back is decided by
        // the model.
        postFileModel.postLoadJson(url, path, sendType);
    }

    //发送消息结果
    public List<HintBean> getHintList() {
        // Send callbacks carry no text, so any details of a send are read from this list.
        return sendMsgModel.getHintList();
    }

    //发送聊天消息
    public void sendMsg(String url, String receiverId, String content, String msgType) {
        // A null receiverId sends nothing and only shows a toast, so no send callback reaches the
        // view in that case.
        if (receiverId != null) {
            sendMsgModel.postLoadJson(url, receiverId, content, msgType);
        } else {
            ToastUtils.showShortToast("网络异常发送失败");
        }
    }

    //获取聊天记录
    public void loadChatRecord(String url, String receiverId) {
        // refresh must run before postLoadJson, since the request goes out with the state it
        // leaves; loadMoreRecord uses loadMore in the same place.
        chatRecordListModel.refresh();
        chatRecordListModel.postLoadJson(url, receiverId);
    }

    //获取聊天记录 加载更多
    public void loadMoreRecord(String url, String receiverId) {
        chatRecordListModel.loadMore();
        chatRecordListModel.postLoadJson(url, receiverId);
    }

    //获取聊天记录
    public List<IMMessage> getChatList() {
        // View callbacks carry no messages, so this getter is how the loaded record is read.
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
        // and 24 to 27 report uploads; 30 to 37 report sends. Any other code falls through
        // silently, and list and msg are never passed on. The same number from any of the three
        // models reaches the same view method.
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
