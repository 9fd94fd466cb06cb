/*
 * Connects the chat record details view to a ChatRecordDetailsModel. The presenter registers
 * itself as the model's bridge, starts a first-page or next-page load, and turns the model's codes
 * into view calls. getList returns the model's own list after adjusting message types in it.
 */
package com.synono.smartlifeapp.myself.chat.presenter;

import android.text.TextUtils;

import com.synono.smartlifeapp.myself.chat.model.ChatRecordDetailsModel;
import com.synono.smartlifeapp.myself.chat.model.MessageRecord;
import com.project.mmhretail.chat.base.BasePresenter;
import com.project.mmhretail.chat.base.ModelPresenterBridge;

import java.util.List;

public class ChatRecordDetailsPresenter extends BasePresenter<IChatRecordDetailsView> implements ModelPresenterBridge {
    ChatRecordDetailsModel chatRecordDetailsModel=new ChatRecordDetailsModel();
    public ChatRecordDetailsPresenter(IChatRecordDetailsView view) {
        super(view);
        chatRecordDetailsModel.setBridge(this);
    }
    public void loadRecord(String url,String sessionId){
        // Back to page 1 first, so the reply replaces the records already shown.
        chatRecordDetailsModel.refresh();
        chatRecordDetailsModel.postLoadJson(url,sessionId);
    }
    public void loadMore(String url,String sessionId){
        chatRecordDetailsModel.loadMore();
        chatRecordDetailsModel.postLoadJson(url,sessionId);
    }
    public List<MessageRecord> getList(){
        // Edits go into the model's list itself, so they last, and repeating them on a later call
        // changes nothing. A type "3" record whose content contains ".mp3" or ".wav" anywhere, for
        // example "a.wav", becomes type "2".
        List<MessageRecord> messageRecords= chatRecordDetailsModel.getmList();
        if(messageRecords!=null){
            // Picture messages that actually hold an audio file are shown as voice messages
            for(int i=0;i<messageRecords.size();i++){
                if(TextUtils.equals(messageRecords.get(i).getMsgType(),"3")){
                    if(messageRecords.get(i).getMsgContent().contains(".mp3")||messageRecords.get(i).getMsgContent().contains(".wav")){
                        messageRecords.get(i).setMsgType("2");
                    }
                }
            }
        }
        return messageRecords;
    }

    @Override
    public void bridge(int code, List list, String msg) {
        // Drops results that arrive after the view is gone; codes other than 14, 5 and 15 are
        // ignored.
        if(view!=null){
            switch (code){
                case 14:
                    view.showList();
                    break;
                case 5:
                    view.fail();
                    break;
                case 15:
                    view.noMore();
                    break;
            }
        }
    }
}
