/*
 * Shows one leave-message conversation. It loads the history through LeaveChatPresenter, lists it
 * in a ListView via LeaveMessageAdapter, and fetches older pages when the user pulls down at the
 * top of the list. Outgoing text, voice, picked or captured images, video and a stored heartbeat
 * recording are added to the shared mList at once. Meanwhile the presenter uploads each file, and
 * its success callbacks post the returned URL as a message with a type code ("1" text, "2" audio,
 * "3" image, "4" video). mList is the one list the adapter draws, the paging merge rebuilds and
 * notifyList saves to the "chatJson" preference. onDestroy detaches the presenter and drops
 * pending handler work.
 */
package com.project.mmhretail.chat.nurse.leavechat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.project.mmhretail.chat.R;
import com.project.mmhretail.chat.base.BaseActivity;
import com.project.mmhretail.chat.base.BaseApp;
import com.project.mmhretail.chat.common.socket.SocketService;
import com.project.mmhretail.chat.common.view.chat.EmojiManager;
import com.project.mmhretail.chat.common.view.chat.IMMessage;
import com.project.mmhretail.chat.common.view.chat.MessageInputToolBox;
import com.project.mmhretail.chat.common.view.chat.OnOperationListener;
import com.project.mmhretail.chat.common.view.chat.voice.AudioRecorderButton;
import com.project.mmhretail.chat.common.view.chat.voice.MediaPlayerManager;
import com.project.mmhretail.chat.nurse.model.PostFileHintBean;
import com.project.mmhretail.chat.nurse.presenter.ILeaveChatView;
import com.project.mmhretail.chat.nurse.presenter.LeaveChatPresenter;
import com.project.mmhretail.chat.utils.AddPhoto;
import com.project.mmhretail.chat.utils.AppManager;
import com.project.mmhretail.chat.utils.MessageCreateUtils;
import com.project.mmhretail.chat.utils.PermissionUtils;
import com.project.mmhretail.chat.utils.SharedPreferencesUtils;
import com.project.mmhretail.chat.utils.ToastUtils;
import com.project.mmhretail.chat.utils.UserInfoUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LeaveChatActivity extends BaseActivity implements ILeaveChatView {

    @BindView(R.id.head_title)
    TextView headTitle;
    @BindView(R.id.input_textview)
    TextView itemLoadMore;
    @BindView(R.id.rl_message_list)
    ListView messageListview;
    @BindView(R.id.swipe_layout)
    SwipeRefreshLayout swipe_layout;
    FrameLayout mProgressBar;
    int firstVisiblePosition;

    /**
     * Request code for the multi-image picker whose result carries the "select_result" path list
     * in onActivityResult.
     */
    private final static int REQUEST_CAMERA_CODE = 2;
    /**
     * Request code for the video screen, whose result carries "video" and "imgPath" extras.
     */
    private final static int REQUEST_VIDEO_CODE = 100;
    private final static int RESULT_VIDEO_CODE = 101;
    private String nodeServer;
    @BindView(R.id.message_tool)
    MessageInputToolBox messageInputToolBox;
    private LeaveMessageAdapter mAdapter;
    private LeaveChatPresenter presenter;
    private SocketService.WsBinder mBinder;
    private Intent service;
    private String login = "";
    private String sessionId = "";
    /**
     * Backing list shared with the adapter. Loaded history is merged in at the front and local
     * sends are appended at the end.
     */
    List<IMMessage> mList = new ArrayList<>();//聊天
    private String contentText = "";
    /**
     * Starts as the intent extra, and loadChatMsgSuccess may replace it with the other party found
     * in the loaded history. Every send and upload callback addresses this value.
     */
    private String receiverId;
    /**
     * Identifies the thread passed to both the first load and each load-more request.
     */
    private String baseLeaveMessageId = "";

    @Override
    protected void initData() {
        // getStringExtra gives null when the extra is absent, so receiverId can be null until
        // history loads.
        receiverId = getIntent().getStringExtra("receiverId");
        baseLeaveMessageId = getIntent().getStringExtra("baseLeaveMessageId");
        String name = getIntent().getStringExtra("name");
        headTitle.setText(name);
        String nodeServer = (String) SharedPreferencesUtils.getParam("socketAddress", "");
            // Runtime permission request under request code 0, only on API 23 and up. The grant
            // callback is empty, so the screen goes on loading whether or not permission is given.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                PermissionUtils.requestPermission(this, 0, mPermissionGrant);
            }
        // Runs after the extras are read, because initMessage passes receiverId and
        // baseLeaveMessageId on to the toolbox and the presenter.
        initMessage();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // PermissionUtils turns the raw result into calls on mPermissionGrant.
        PermissionUtils.requestPermissionsResult(this, requestCode, permissions, grantResults, mPermissionGrant);
    }



    /**
     * Shared by the request-code-0 request in initData and the code-4 request in requestCamera. It
     * ignores every grant.
     */
    PermissionUtils.PermissionGrant mPermissionGrant = new PermissionUtils.PermissionGrant() {
        @Override
        public void onPermissionGranted(int requestCode) {
        }
    };

    //测评消息
    public void testCommentMsg() {
    }

    //查看指令按钮
    public void testInstructionsMsg() {
    }

    /**
     * Binds the adapter to mList, attaches the input toolbox to the list, starts the first history
     * load and wires pull-to-refresh paging. Load results return through loadChatMsgSuccess,
     * loadChatMsgNoMore and loadChatMsgFail.
     */
    private void initMessage() {
        mAdapter = new LeaveMessageAdapter(this, mList);
        messageListview.setAdapter(mAdapter);
        messageInputToolBox.setListView(messageListview);
        // mList is still empty on a fresh activity, so the scroll is skipped the first time.
        if (mList.size()!= 0){
            messageInputToolBox.scrollToBottom();
        }
        messageInputToolBox.hide();
        // Touching the list collapses the toolbox panels. Returning false leaves the touch to the
        // ListView, so scrolling still works.
        messageListview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                messageInputToolBox.hide();
                messageInputToolBox.setScroll(false);
                return false;
            }
        });

        messageInputToolBox.setSessionId(receiverId);
        mAdapter.setOnEventListenter(new LeaveMessageAdapter.ItemEvent() {
            @Override
            public void showVipMsg() {
                //会员消息
                IMMessage message = MessageCreateUtils.vipMsg();
                // A VIP notice is only shown locally through notifyList. Nothing is uploaded or
                // sent.
                notifyList(message, null);
            }
        });
        //获取聊天记录
        presenter = new LeaveChatPresenter(this);
        // Loads the first page. The presenter keeps the result, and loadChatMsgSuccess reads it
        // back with getChatList.
        presenter.loadChatRecord("http://api.company.example/appService/getMessageDetail", baseLeaveMessageId);
        //滚动加载数据
        messageListview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Refresh is allowed only when row 0 is showing with its top flush at offset 0.
                // For example, with the first visible position at 0 but the child top at -30,
                // refresh stays disabled and the swipe scrolls the list instead.
                boolean enable = false;
                if (messageListview != null && messageListview.getChildCount() > 0) {
                    // check if the first item of the list is visible
                    boolean firstItemVisible = messageListview.getFirstVisiblePosition() == 0;
                    // check if the top of the first item is visible
                    boolean topOfFirstItemVisible = messageListview.getChildAt(0).getTop() == 0;
                    // enabling or disabling the refresh layout
                    enable = firstItemVisible && topOfFirstItemVisible;
                }
                swipe_layout.setEnabled(enable);
            }
        });
        swipe_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Asks for older records of the same thread. The spinner is stopped in whichever
                // load callback answers.
                presenter.loadMoreRecord("http://api.company.example/appService/getMessageDetail",baseLeaveMessageId);
            }
        });
    }
    /**
     * Stops the spinner and reads the presenter's list. It takes the other party from the first
     * message: if that message was sent by this account, fReceiverId is used, otherwise the
     * sender. Example: first sender is "A7" and the account is "A7", so receiverId becomes that
     * message's fReceiverId.
     */
    @Override
    public void loadChatMsgSuccess() {
        if (mAdapter != null) {
            swipe_layout.setRefreshing(false);
            itemLoadMore.setVisibility(View.GONE);
            List<IMMessage> messages = presenter.getChatList();
            if (messages != null && messages.size() != 0) {
                String senderId = messages.get(0).getSenderId();
                String fReceiverId = messages.get(0).getfReceiverId();
                if (TextUtils.equals(senderId, new UserInfoUtils().getAccountId())) {
                    receiverId = fReceiverId;
                }else {
                    receiverId = senderId;
                }
                // The model hands back every page loaded so far: the rows shown before are taken out first.
                mList.removeAll(messages);
                // Putting the history at index 0 keeps it above any bubbles appended by notifyList
                // during this visit.
                mList.addAll(0, messages);
                for (int i = 0; i < mList.size(); i++) {
                    // Entries of type "3" whose content names an .mp3 or .wav file are relabeled
                    // "2", the audio code, so the adapter shows them as voice. The loop walks the
                    // whole merged list on every load.
                    if (TextUtils.equals(mList.get(i).getMsgType(), "3")) {
                        if (mList.get(i).getLeaveContent().contains(".mp3")||mList.get(i).getLeaveContent().contains(".wav")){
                            mList.get(i).setMsgType("2");
                        }
                    }
                }
                mAdapter.setList(mList);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void loadChatMsgNoMore() {
        // Stops the refresh spinner and hides the load indicator. Nothing changes in mList.
        if (itemLoadMore != null) {
            swipe_layout.setRefreshing(false);
            itemLoadMore.setVisibility(View.GONE);
        }
    }

    @Override
    public void loadChatMsgFail() {
        // Same cleanup as the no-more case. A failed page leaves the list as it was.
        if (itemLoadMore != null) {
            swipe_layout.setRefreshing(false);
            itemLoadMore.setVisibility(View.GONE);
        }
    }

    @SuppressLint("NewApi")
    @Override
    protected void initView() {
        // The toolbox listeners are attached here, separately from initData.
        initMessageInputToolBox();
    }

    Gson gson = new Gson();

    ArrayList<String> mImageList = new ArrayList<>();
    /**
     * Appends one bubble and redraws. A non-null imageUrl is also added to the adapter's image
     * list. The whole of mList is serialized with Gson into "chatJson" on every call, so the cost
     * grows with the conversation.
     */
    public void notifyList(IMMessage imMessage, String imageUrl) {
        if (imageUrl != null) {
            mImageList.add(imageUrl);
            mAdapter.setImageList(mImageList);
        }
        mList.add(imMessage);
        String urlJson = gson.toJson(mList);
        SharedPreferencesUtils.setParam("chatJson", urlJson);
        mAdapter.setList(mList);
        mAdapter.notifyDataSetChanged();
        if (mList.size() != 0){
            messageInputToolBox.scrollToBottom();
        }
    }

    private void initMessageInputToolBox() {
        messageInputToolBox.setItemEvent();
        messageInputToolBox.setOnOperationListener(new OnOperationListener() {
            @Override
            public void send(String content) {
                // The text is sent with type "1", and its bubble is added right away without
                // waiting for sendTextSuccess or sendTextFail.
                if (presenter != null) {
                    presenter.sendMsg("http://api.company.example/appService/leaveMessage", receiverId, content, "1");
                    IMMessage imMessage = MessageCreateUtils.sendTextMsg(content
                            , ""
                            , "0"
                            , new UserInfoUtils().getHeadImg()
                            , receiverId
                            , new UserInfoUtils().getNickName(), new UserInfoUtils().getAccountId());
                    // 更新内容
                    notifyList(imMessage, null);
                }
            }
            @Override
            public void selectedFace(EmojiManager.Entry content) {
                // Puts the emoji text in place of the current selection. A negative start or end,
                // as when there is no cursor, is clamped to 0. Example: start -1 and end -1 become
                // 0 and 0, so the emoji is inserted at the front.
                EditText messageEditText = messageInputToolBox.getMessageEditText();
                Editable mEditable = messageEditText.getText();
                int start = messageEditText.getSelectionStart();
                int end = messageEditText.getSelectionEnd();
                if (start < 0) {
                    start = 0;
                }
                if (end < 0) {
                    end = 0;
                }
                mEditable.replace(start, end, content.getText());
            }
            @Override
            public void selectedFuncation(int index) {
                //do nothing
            }
        });
        messageInputToolBox.setItemEvent();
        //语音发送
        messageInputToolBox.setVoiceItemEvent(new AudioRecorderButton.AudioFinishRecorderCallBack() {
            @Override
            public void onFinish(final long seconds, final String filePath) {
                if (presenter != null) {
                     //发送音频
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The upload URL is built from the "nodeServer" preference. A
                            // successful type "2" upload leads to audioSuccess, which posts the
                            // URL.
                            presenter.postFileData(SharedPreferencesUtils.getParam("nodeServer", "") + "/imService/uploadFile", filePath, "2");
                        }
                    },1000L);
                }
                if (presenter != null) {
                    // The bubble points at the local recording path, not at the uploaded URL.
                    IMMessage imMessage = MessageCreateUtils.sendAudioMsg(filePath
                            , ""
                            , "0"
                            , new UserInfoUtils().getHeadImg()
                            , receiverId
                            , new UserInfoUtils().getNickName(), new UserInfoUtils().getAccountId());
                    // 更新内容
                    notifyList(imMessage, null);
                }

            }
        });
        messageInputToolBox.setFaceData();
    }

    /**
     * Builds basePath, then "/taiyin", the stored accountId and ".wav". For accountId "42" this
     * gives basePath + "/taiyin42.wav".
     */
    public String getPath() {
        String path = basePath + "/taiyin" + SharedPreferencesUtils.getParam("accountId", "") + ".wav";
        return path;
    }
    public String getTestPath() {
        Log.e("MLOG", basePath + "/test" + SharedPreferencesUtils.getParam("accountId", "") + ".wav");
        String path = basePath + "/test" + SharedPreferencesUtils.getParam("accountId", "") + ".wav";
        return path;
    }
    /**
     * Same pattern with ".mp3". sendBabyVoice looks for the heartbeat recording here.
     */
    public String getMp3Path() {
        String path = basePath + "/taiyin" + SharedPreferencesUtils.getParam("accountId", "") + ".mp3";
        return path;
    }
    /**
     * Unlike the audio paths, these image paths are on external storage and not under basePath.
     */
    public String getVoiceImgePath() {
        String path = Environment.getExternalStorageDirectory().getPath() + "/voiceImg" + SharedPreferencesUtils.getParam("accountId", "") + ".png";
        return path;
    }
    public String getOldVoiceImgePath() {
        String path = Environment.getExternalStorageDirectory().getPath() + "/voiceImg" + ".png";
        return path;
    }
    /**
     * Broadcasts a media-scanner request so the system indexes the file at filePath.
     */
    public void scanFileAsync(Context ctx, String filePath) {
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scanIntent.setData(Uri.fromFile(new File(filePath)));
        ctx.sendBroadcast(scanIntent);
    }
    /**
     * Computed when the activity instance is built, so BaseApp's context must already be available
     * by then.
     */
    private String basePath = BaseApp.getContext().getFilesDir().getAbsolutePath() + "/taiyin/";
    Handler handler = new Handler();
    /**
     * Stays false while a heartbeat upload is in flight. audioFail, sendAudioSuccess and
     * sendAudioFail set it back to true.
     */
    boolean canSendBabyVoice = true;
    /**
     * Uploads the stored heartbeat mp3 as audio (type "2") and the image path saved under
     * "voiceImg" as an image (type "3"). It then appends an audio bubble followed by an image
     * bubble.
     */
    public void sendBabyVoice() {
        File checkFile = new File(getMp3Path());
        File mp3File;
        if (checkFile.exists()) {
             mp3File = new File(getMp3Path());
         } else {
             mp3File = new File(getMp3Path());
         }
        // A second tap before any audio callback resets the flag shows the repeat-upload toast and
        // sends nothing.
        if (canSendBabyVoice) {
            if (mp3File.exists()) {
                canSendBabyVoice = false;
                //发送胎音
                String voiceImg = (String) SharedPreferencesUtils.getParam("voiceImg", "");
                if (presenter != null) {
                    presenter.postFileData(SharedPreferencesUtils.getParam("nodeServer", "") + "/imService/uploadFile", mp3File.getPath(), "2");
                    presenter.postFileData(SharedPreferencesUtils.getParam("nodeServer", "") + "/imService/uploadFile", voiceImg, "3");
                }
                if (presenter != null) {
                    IMMessage imMessage = MessageCreateUtils.sendAudioMsg(mp3File.getPath()
                            , ""
                            , "0"
                            , new UserInfoUtils().getHeadImg()
                            , receiverId
                            , new UserInfoUtils().getNickName(), new UserInfoUtils().getAccountId());
                    IMMessage imMessage1 = MessageCreateUtils.sendImageMsg(voiceImg
                            , ""
                            , "0"
                            , new UserInfoUtils().getHeadImg()
                            , receiverId
                            , new UserInfoUtils().getNickName(), new UserInfoUtils().getAccountId());
                    // 更新内容
                    notifyList(imMessage, null);
                    notifyList(imMessage1, null);
                }
            } else {
                ToastUtils.showShortToast("未发现胎心音频，请前往测量");
            }
        } else {
            ToastUtils.showShortToast("请不要频繁上传胎心音频");
        }
     }


    /**
     * Only RESULT_OK results are handled, so a cancelled camera, picker or video screen changes
     * nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Camera capture through AddPhoto.captureManager. The photo is added to the
                // gallery, uploaded as type "3" and shown with its path also added to the
                // adapter's image list.
                case 1:
                    String currentPhotoPath = AddPhoto.captureManager.getCurrentPhotoPath();
                    if (currentPhotoPath != null) {
                        AddPhoto.captureManager.galleryAddPic();
                        final String imagePath = AddPhoto.captureManager.getCurrentPhotoPath();
                        Log.d("MLOG", imagePath);
                        File file = new File(imagePath);
                        if (presenter != null) {

                            presenter.postFileData(SharedPreferencesUtils.getParam("nodeServer", "") + "/imService/uploadFile", file.getPath(), "3");
                            IMMessage imMessage = MessageCreateUtils.sendImageMsg(file.getPath()
                                    , ""
                                    , "0"
                                    , new UserInfoUtils().getHeadImg()
                                    , receiverId
                                    , new UserInfoUtils().getNickName(), new UserInfoUtils().getAccountId());
                            // 更新内容
                            notifyList(imMessage, imagePath);
                        }

                    }
                    break;
                case REQUEST_CAMERA_CODE:
                    // Each selected path is uploaded and appended separately, in the order the
                    // picker returned them.
                    ArrayList<String> mImageList = data.getStringArrayListExtra("select_result");
                    Log.d("MLOG", mImageList.get(0).toString());
                    for (int i = 0; i < mImageList.size(); i++) {
                        final String imagePath1 = mImageList.get(i);
                        File file = new File(imagePath1);
                        if (presenter != null) {
                            presenter.postFileData(SharedPreferencesUtils.getParam("nodeServer", "") + "/imService/uploadFile", file.getPath(), "3");
                            IMMessage imMessage = MessageCreateUtils.sendImageMsg(file.getPath()
                                    , ""
                                    , "0"
                                    , new UserInfoUtils().getHeadImg()
                                    , receiverId
                                    , new UserInfoUtils().getNickName(), new UserInfoUtils().getAccountId());
                            // 更新内容
                            notifyList(imMessage, imagePath1);
                        }
                    }
                    break;
                case REQUEST_VIDEO_CODE:
                    // The video is uploaded as type "4" and its bubble is built from the local
                    // video path.
                    String videoPath = data.getStringExtra("video");
                    String imagePath = data.getStringExtra("imgPath");
                    if (presenter != null) {
                        presenter.postFileData(SharedPreferencesUtils.getParam("nodeServer", "") + "/imService/uploadFile", videoPath, "4");
                        IMMessage imMessage = MessageCreateUtils.sendVideoMsg(videoPath
                                , ""
                                , "0"
                                , new UserInfoUtils().getHeadImg()
                                , receiverId
                                , new UserInfoUtils().getNickName(), new UserInfoUtils().getAccountId());
                        // 更新内容
                        notifyList(imMessage, null);
                    }
                    break;
                default:
                    break;
            }
        }
    }



    @Override
    protected void onPause() {
        super.onPause();
        // Pauses any playing voice message when the screen leaves the foreground.
        MediaPlayerManager.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_leave_chat;
    }


    /**
     * Back closes this screen through AppManager. The menu button has no action.
     */
    @OnClick({R.id.back, R.id.nurse_menu})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                AppManager.getAppManager().finishActivity();
                break;
            case R.id.nurse_menu:
                break;
        }
    }


    /**
     * Permission request under code 4 on API 23 and up. The shared grant callback does nothing
     * with the result.
     */
    public void requestCamera() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionUtils.requestPermission(LeaveChatActivity.this, 4, mPermissionGrant);
        }
    }

    public SocketService getBinder() {
        return mBinder.getService();
    }

    /**
     * After a video upload, posts the URL of the presenter's first video entry as a type "4"
     * message.
     */
    @Override
    public void videoSuccess() {
        if (presenter != null) {
            List<PostFileHintBean> videoList = presenter.getVideoList();
            if (videoList != null && videoList.size() != 0) {
                presenter.sendMsg("http://api.company.example/appService/leaveMessage", receiverId, videoList.get(0).getUrl(), "4");
            }
        }
    }

    @Override
    public void videoFail() {

    }

    /**
     * Posts the first uploaded audio URL as type "2". canSendBabyVoice stays false until
     * sendAudioSuccess or sendAudioFail.
     */
    @Override
    public void audioSuccess() {
        if (presenter != null) {
            List<PostFileHintBean> audioList = presenter.getAudioList();
            if (audioList != null && audioList.size() != 0) {
                presenter.sendMsg("http://api.company.example/appService/leaveMessage", receiverId, audioList.get(0).getUrl(), "2");
            }
        }
    }

    @Override
    public void audioFail() {
        // Lets the user retry the heartbeat upload after a failed audio upload.
        canSendBabyVoice = true;
    }

    /**
     * Posts the first uploaded image URL as a type "3" message.
     */
    @Override
    public void imgSuccess() {
        if (presenter != null) {
            List<PostFileHintBean> imgList = presenter.getImgList();
            if (imgList != null && imgList.size() != 0) {
                presenter.sendMsg("http://api.company.example/appService/leaveMessage", receiverId, imgList.get(0).getUrl(), "3");
            }
        }
    }

    @Override
    public void imgFail() {

    }

    @Override
    public void sendVideoSuccess() {
    }

    @Override
    public void sendVideoFail() {
    }

    @Override
    public void sendAudioSuccess() {
        // The audio message has been answered, so a new heartbeat send is allowed.
        canSendBabyVoice = true;
    }

    @Override
    public void sendAudioFail() {
        canSendBabyVoice = true;

    }

    @Override
    public void sendImgSuccess() {

    }

    @Override
    public void sendImgFail() {

    }

    @Override
    public void sendTextSuccess() {

    }

    @Override
    public void sendTextFail() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The saved chat JSON is cleared only when receiverId is exactly "". A null receiverId
        // does not match, so the JSON is kept in that case.
        if (TextUtils.equals(receiverId, "")){
            SharedPreferencesUtils.setParam("chatJson", "");
        }
        if (presenter != null) {
            // Detaching and nulling the presenter makes the null checks in the send paths skip
            // work after teardown.
            presenter.dettachView();
            presenter = null;
        }
        // Removes pending callbacks, including a voice upload still inside its one-second delay,
        // so that upload never starts.
        handler.removeCallbacksAndMessages(null);
        MediaPlayerManager.release();
    }
}
