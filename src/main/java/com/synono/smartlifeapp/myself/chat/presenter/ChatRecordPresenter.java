/*
 * Connects the chat session list view to a ChatRecordModel. It starts a page-1 or next-page load,
 * hands out the model's live list and maps the model's codes 14, 5 and 15 to showList, fail and
 * noMore.
 */
package com.synono.smartlifeapp.myself.chat.presenter;

import com.synono.smartlifeapp.myself.chat.model.ChatRecordBean;
import com.synono.smartlifeapp.myself.chat.model.ChatRecordModel;
import com.project.mmhretail.chat.base.BasePresenter;
import com.project.mmhretail.chat.base.ModelPresenterBridge;

import java.util.List;

public class ChatRecordPresenter extends BasePresenter<IChatRecordView> implements ModelPresenterBridge {
    ChatRecordModel chatRecordModel=new ChatRecordModel();
    public ChatRecordPresenter(IChatRecordView view) {
        super(view);
        chatRecordModel.setBridge(this);
    }
    public void loadChatRecord(String url){
        // Resetting to page 1 makes the reply clear and replace the list.
        chatRecordModel.refresh();
        chatRecordModel.postLoadJson(url);
    }
    public void loadMore(String url){
        chatRecordModel.loadMore();
        chatRecordModel.postLoadJson(url);
    }
    public List<ChatRecordBean> getList(){
        // Returns the model's own list object, not a copy, so one adapter reference stays current.
        List<ChatRecordBean> chatRecordBeanList = chatRecordModel.getmList();

        return chatRecordBeanList;
    }
    @Override
    public void bridge(int code, List list, String msg) {
        // A detached view gets no calls.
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
