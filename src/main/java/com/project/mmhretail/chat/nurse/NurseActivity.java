/*
 * Runs a one-to-one chat screen with a single receiver, whose id comes from the launching intent.
 * On start it registers for EventBus, starts and binds the socket service, asks for permissions,
 * wires the message list to an adapter and loads history through NursePresenter, with older pages
 * pulled in by swipe-to-refresh. Outgoing text is sent directly, while voice, photo and video are
 * first uploaded with type codes "2", "3" and "4". A local bubble is appended at once through
 * notifyList, and the matching upload-success callback then sends the first returned URL as a
 * message of the same type. Incoming socket messages arrive on the main thread, are appended only
 * when they come from the receiver, and always raise a notification. onDestroy reverses the setup.
 */
package com.project.mmhretail.chat.nurse;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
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
import com.synono.base.websocket.IMsgInfo;
import com.synono.base.websocket.MsgBean;
import com.project.mmhretail.chat.R;
import com.project.mmhretail.chat.base.BaseActivity;
import com.project.mmhretail.chat.base.BaseApp;
import com.project.mmhretail.chat.common.socket.SocketService;
import com.project.mmhretail.chat.common.view.chat.EmojiManager;
import com.project.mmhretail.chat.common.view.chat.IMMessage;
import com.project.mmhretail.chat.common.view.chat.MessageAdapter;
import com.project.mmhretail.chat.common.view.chat.MessageInputToolBox;
import com.project.mmhretail.chat.common.view.chat.OnOperationListener;
import com.project.mmhretail.chat.common.view.chat.voice.AudioRecorderButton;
import com.project.mmhretail.chat.common.view.chat.voice.MediaPlayerManager;
import com.project.mmhretail.chat.nurse.model.PostFileHintBean;
import com.project.mmhretail.chat.nurse.presenter.INurseView;
import com.project.mmhretail.chat.nurse.presenter.NursePresenter;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 护士站
 */

public class NurseActivity extends BaseActivity implements INurseView {

    /**
     * Filled from the "name" intent extra in initData.
     */
    @BindView(R.id.head_title)
    TextView headTitle;

    @BindView(R.id.messageInputToolBox)
    MessageInputToolBox messageInputToolBox;
    @BindView(R.id.messageListview)
    ListView messageListview;
    /**
     * Kept from bind so the started service and the binding refer to the same intent.
     */
    private Intent service;
    /**
     * Same value as the literal case 2 in onActivityResult, which reads a "select_result" list of
     * picked image paths.
     */
    private final static int REQUEST_CAMERA_CODE = 2;
    private final static int RESULT_VIDEO_CODE = 101;
    private final static int REQUEST_VIDEO_CODE = 100;
    /**
     * Used as the notification id, so each new notification replaces the previous one instead of
     * stacking.
     */
    private final static int NOTIFICATION_FLAG = 3;
    int firstVisiblePosition;
    private String login = "";
    private String sessionId = "";
    /**
     * The one list the adapter shows: notifyList appends to its end and loadChatMsgSuccess inserts
     * history at index 0.
     */
    List<IMMessage> mList = new ArrayList<IMMessage>();
    private MessageAdapter mAdapter;
    private String contentText = "";
    String doctorId = "";
    private String receiverId;
    private NursePresenter presenter;
    /**
     * Passed to every PermissionUtils call in this class; the granted callback takes no action.
     */
    PermissionUtils.PermissionGrant mPermissionGrant = new PermissionUtils.PermissionGrant() {
        @Override
        public void onPermissionGranted(int requestCode) {

        }
    };
    /**
     * Image paths collected by notifyList and handed to the adapter, separate from the message
     * rows.
     */
    ArrayList<String> mImageList = new ArrayList<>();
    Gson gson = new Gson();
    private String nodeServer;
    private SocketService.WsBinder mBinder;
    MyConn myConn;
    /**
     * Lives under the app's internal files directory and ends in "/taiyin/"; the path getters
     * below append "/taiyin" or "/test" plus the account id, e.g. ".../files/taiyin/" + "/taiyin"
     * + "42" + ".wav".
     */
    private String basePath = BaseApp.getContext().getFilesDir().getAbsolutePath() +
            "/taiyin/";
    /**
     * Created during activity construction, so it posts to the main thread; onDestroy clears every
     * pending callback it holds.
     */
    Handler handler = new Handler();
    boolean canSendBabyVoice = true;

    /**
     * Order matters: receiverId and doctorId must be read before initMessage, which hands them to
     * the toolbox, adapter and presenter.
     */
    @Override
    protected void initData() {
        // EventBus throws if the same subscriber registers twice, so registration happens only
        // once per instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        receiverId = getIntent().getStringExtra("receiverId");
        doctorId = getIntent().getStringExtra("doctorId");
        String name = getIntent().getStringExtra("name");
        headTitle.setText(name);
        // The socket address comes from preferences and defaults to ""; the URL and port are
        // passed as empty strings.
        String socketAddress = (String) SharedPreferencesUtils.getParam("socketAddress", "");
        bind("", socketAddress, "");
        // Runtime permissions exist only from API 23, so older devices skip the request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionUtils.requestPermission(this, 0, mPermissionGrant);
        }
        initMessage();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result so PermissionUtils can call back into mPermissionGrant.
        PermissionUtils.requestPermissionsResult(this, requestCode, permissions, grantResults, mPermissionGrant);
    }

    public void testCommentMsg() {
    }


    public void testInstructionsMsg() {
    }

    private void initMessage() {
        // The adapter is built on mList itself, so later changes to mList need only
        // notifyDataSetChanged.
        mAdapter = new MessageAdapter(this, mList);
        messageListview.setAdapter(mAdapter);
        messageInputToolBox.setListView(messageListview);
        if (mList.size() != 0) {
            messageInputToolBox.scrollToBottom();
        }
        messageInputToolBox.hide();
        // Touching the list closes the input toolbox and turns its scroll mode off.
        messageListview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                messageInputToolBox.hide();
                messageInputToolBox.setScroll(false);
                // Returning false leaves the touch unconsumed, so the list still scrolls normally.
                return false;
            }
        });
        messageInputToolBox.setSessionId(receiverId);
        // getStringExtra gives null when the extra is absent, so the adapter's doctor id is only
        // set when one was passed.
        if(doctorId != null) {
            mAdapter.setDoctorId(doctorId);
        }
        // The adapter can ask for a VIP notice, which is appended like any other local message.
        mAdapter.setOnEventListenter(new MessageAdapter.ItemEvent() {
            @Override
            public void showVipMsg() {
                IMMessage message = MessageCreateUtils.vipMsg();
                notifyList(message, null);
            }
        });
        // The presenter is created here, so send and upload paths that check presenter for null do
        // nothing until initMessage has run.
        presenter = new NursePresenter(this);
        presenter.loadChatRecord("https://chat-server.example/appService/imLogByUserAccount", receiverId);
        messageListview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Refresh stays off unless row 0 is the first visible row and its top sits exactly
                // at 0; e.g. first position 0 with top -12 keeps refresh disabled, so pulling only
                // loads history from the very top.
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
                // Each pull asks the presenter for older records of the same receiver; the result
                // comes back through one of the three loadChatMsg callbacks.
                presenter.loadMoreRecord("https://chat-server.example/appService/imLogByUserAccount", receiverId);
            }
        });
    }


    @Override
    public void loadChatMsgSuccess() {
        // Does nothing until initMessage has built the adapter.
        if (mAdapter != null) {
            swipe_layout.setRefreshing(false);
            itemLoadMore.setVisibility(View.GONE);
            List<IMMessage> messages = presenter.getChatList();
            // Older records are inserted at index 0, so each load-more page appears above the rows
            // already shown. The retyping loop below walks the whole list, not just the new page.
            // The model hands back every page loaded so far: the rows shown before are taken out first.
            mList.removeAll(messages);
            mList.addAll(0, messages);
            for (int j = 0; j < mList.size(); j++) {
                // A type "3" row whose content holds ".mp3" or ".wav" is retyped to "2", the type
                // audio uploads use; e.g. content "a/b.wav" with type "3" becomes type "2", while
                // "a/b.png" stays "3".
                if (TextUtils.equals(mList.get(j).getMsgType(), "3")) {
                    if (mList.get(j).getContent().contains(".mp3") || mList.get(j).getContent().contains(".wav")) {
                        mList.get(j).setMsgType("2");
                    }
                }
            }
            mAdapter.setList(mList);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void loadChatMsgNoMore() {
        // Ends the refresh spinner and hides the load-more label without changing the list.
        if (itemLoadMore != null) {
            swipe_layout.setRefreshing(false);
            itemLoadMore.setVisibility(View.GONE);
        }
    }

    @Override
    public void loadChatMsgFail() {
        // Same cleanup as the no-more case, so a failed load leaves the shown rows untouched.
        if (itemLoadMore != null) {
            swipe_layout.setRefreshing(false);
            itemLoadMore.setVisibility(View.GONE);
        }
    }

    @Override
    @SuppressLint("NewApi")

    protected void initView() {
        initMessageInputToolBox();
    }


    /**
     * Shared append path for sent, received and local notice messages; passing an imageUrl also
     * registers it in the adapter's image list.
     */
    public void notifyList(IMMessage imMessage, String imageUrl) {
        if (imageUrl != null) {
            mImageList.add(imageUrl);
            mAdapter.setImageList(mImageList);
        }
        mList.add(imMessage);
        // Serializes the entire list with Gson into the "chatJson" preference on every append, so
        // the cost grows with the number of messages.
        String urlJson = gson.toJson(mList);
        SharedPreferencesUtils.setParam("chatJson", urlJson);
        mAdapter.setList(mList);
        mAdapter.notifyDataSetChanged();
        if (mList.size() != 0) {
            messageInputToolBox.scrollToBottom();
        }

    }


    /**
     * Hidden by every outcome of a history load.
     */
    @BindView(R.id.item_load_more)
    TextView itemLoadMore;

    @BindView(R.id.swipe_layout)
    SwipeRefreshLayout swipe_layout;

    FrameLayout mProgressBar;


    /**
     * Wires the toolbox callbacks for text, emoji and voice input.
     */
    private void initMessageInputToolBox() {
        messageInputToolBox.setItemEvent();
        messageInputToolBox.setOnOperationListener(new OnOperationListener() {
            @Override
            public void send(String content) {

                if (presenter != null) {
                    // Text goes to the node server with type "1" and is not uploaded first.
                    presenter.sendMsg(SharedPreferencesUtils.getParam("nodeServer", "")
                            + "/imService/sendMsgByApp", receiverId, content, "1");
                    // The local bubble is added straight away, without waiting for the send
                    // callbacks.
                    IMMessage imMessage = MessageCreateUtils.sendTextMsg(content, "", "0"
                            , new UserInfoUtils().getHeadImg(), receiverId
                            , new UserInfoUtils().getNickName(), new UserInfoUtils().getAccountId());
                    notifyList(imMessage, null);
                }
            }

            @Override
            public void selectedFace(EmojiManager.Entry content) {
                // Inserts the emoji text at the cursor, replacing any selected text.
                EditText messageEditText = messageInputToolBox.getMessageEditText();
                Editable mEditable = messageEditText.getText();
                int start = messageEditText.getSelectionStart();  // 开始位置
                int end = messageEditText.getSelectionEnd();  // 结束位置
                // EditText reports -1 when there is no selection, so both ends are clamped to 0
                // and the emoji is inserted at the start.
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

            }
        });

        messageInputToolBox.setItemEvent();
        messageInputToolBox.setVoiceItemEvent(new AudioRecorderButton.AudioFinishRecorderCallBack() {
            @Override
            public void onFinish(long seconds, final String filePath) {
                if (presenter != null) {
                    // The upload starts one second later; if the activity is destroyed first,
                    // onDestroy removes the queued upload.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Uploaded with type "2"; on success audioSuccess sends the returned
                            // URL as an audio message.
                            presenter.postFileData(SharedPreferencesUtils.getParam("nodeServer", "") + "/imService/uploadFile", filePath, "2");
                        }
                    }, 1000);

                }
                if (presenter != null) {
                    IMMessage imMessage = MessageCreateUtils.sendAudioMsg(filePath, "", "0"
                            , new UserInfoUtils().getHeadImg(), receiverId
                            , new UserInfoUtils().getNickName(), new UserInfoUtils().getAccountId());
                    notifyList(imMessage, null);
                }
            }
        });
        // Loads the emoji set the face picker shows.
        messageInputToolBox.setFaceData();
    }


    /**
     * Same internal folder as getTestPath and getMp3Path, told apart only by prefix and extension,
     * e.g. "taiyin" + accountId + ".wav".
     */
    public String getPath() {
        return basePath + "/taiyin" +
                SharedPreferencesUtils.getParam("accountId", "") + ".wav";
    }

    public String getTestPath() {
        Log.e("MLOG", basePath + "/test" +
                SharedPreferencesUtils.getParam("accountId", "") + ".wav");
        return basePath + "/test" +
                SharedPreferencesUtils.getParam("accountId", "") + ".wav";
    }

    public String getMp3Path() {
        return basePath + "/taiyin" +
                SharedPreferencesUtils.getParam("accountId", "") + ".mp3";
    }

    /**
     * Unlike the audio paths these point at shared external storage, with the account id between
     * "voiceImg" and ".png".
     */
    public String getVoiceImgePath() {
        return Environment.getExternalStorageDirectory().getPath() + "/voiceImg" +
                SharedPreferencesUtils.getParam("accountId", "") + ".png";
    }

    /**
     * Same name without the account id.
     */
    public String getOldVoiceImgePath() {
        return Environment.getExternalStorageDirectory().getPath() + "/voiceImg" +
                ".png";
    }

    /**
     * Broadcasts a media-scan request so the file at filePath is added to the system media index.
     */
    public void scanFileAsync(Context ctx, String filePath) {
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scanIntent.setData(Uri.fromFile(new File(filePath)));
        ctx.sendBroadcast(scanIntent);
    }


    /**
     * Sends the stored heart-sound recording as an audio message followed by its image, both taken
     * from fixed locations.
     */
    public void sendBabyVoice() {
        File myAudioTransFile = null;
        // Both branches build the same file from getMp3Path, so the .mp3 file is always the one
        // checked and sent.
        File wavFile = new File(getMp3Path());
        if (wavFile.exists()) {
            myAudioTransFile = new File(getMp3Path());
        } else {
            myAudioTransFile = new File(getMp3Path());
        }
        // canSendBabyVoice lets only one send run at a time. It is cleared here and set back by
        // audioFail, sendAudioSuccess or sendAudioFail, so a second tap before one of those
        // callbacks only shows the "don't upload too often" toast.
        if (canSendBabyVoice) {
            if (myAudioTransFile.exists()) {
                canSendBabyVoice = false;
                // The image path is read from the "voiceImg" preference, default "", not from the
                // getVoiceImgePath methods.
                String voiceImg = (String) SharedPreferencesUtils.getParam("voiceImg", "");
                if (presenter != null) {
                    // Audio goes up as type "2" and the image as type "3"; each triggers its own
                    // success callback, which sends the URL.
                    presenter.postFileData(SharedPreferencesUtils.getParam("nodeServer", "") + "/imService/uploadFile", myAudioTransFile.getPath(), "2");
                    presenter.postFileData(SharedPreferencesUtils.getParam("nodeServer", "") + "/imService/uploadFile", voiceImg, "3");
                }
                if (presenter != null) {
                    IMMessage imMessage = MessageCreateUtils.sendAudioMsg(myAudioTransFile.getPath(), "", "0"
                            , new UserInfoUtils().getHeadImg(), receiverId
                            , new UserInfoUtils().getNickName(), new UserInfoUtils().getAccountId());
                    IMMessage imMessage1 = MessageCreateUtils.sendImageMsg(voiceImg, "", "0"
                            , new UserInfoUtils().getHeadImg(), receiverId
                            , new UserInfoUtils().getNickName(), new UserInfoUtils().getAccountId());
                    // Appended in this order, so the audio bubble always sits above its image.
                    notifyList(imMessage, null);
                    notifyList(imMessage1, null);
                }
            } else {
                // No recording on disk: a toast asks the user to take a measurement first, and the
                // flag stays set.
                ToastUtils.showShortToast("未发现胎心音频，请前往测量");
            }
        } else {
            ToastUtils.showShortToast("请不要频繁上传胎心音频");
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks are dropped before any extra is read.
        if (resultCode != RESULT_OK) { //返回非成功标识
            return;
        }
        switch (requestCode) {
            case REQUEST_VIDEO_CODE:
                // The picker returns the video path in the "video" extra; it is uploaded as type
                // "4" and shown locally at once.
                String videoPath = data.getStringExtra("video");
                String imgPath = data.getStringExtra("imgPath");
                if (presenter != null) {
                    presenter.postFileData(SharedPreferencesUtils.getParam("nodeServer", "") + "/imService/uploadFile", videoPath, "4");
                    IMMessage imMessage = MessageCreateUtils.sendVideoMsg(videoPath, "", "0"
                            , new UserInfoUtils().getHeadImg(), receiverId
                            , new UserInfoUtils().getNickName(), new UserInfoUtils().getAccountId());
                    notifyList(imMessage, null);
                }
                break;

            case 1:
                // Photo just taken through AddPhoto's capture manager; a null path means nothing
                // was saved.
                String path = AddPhoto.captureManager.getCurrentPhotoPath();
                if (path != null) {
                    //用于更新图库
                    AddPhoto.captureManager.galleryAddPic();
                    final String mPath = AddPhoto.captureManager.getCurrentPhotoPath();
                    Log.d("MLOG", mPath);
                    File file = new File(mPath);
                    if (presenter != null) {
                        presenter.postFileData(SharedPreferencesUtils.getParam("nodeServer", "") + "/imService/uploadFile", file.getPath(), "3");
                        IMMessage imMessage = MessageCreateUtils.sendImageMsg(file.getPath(), "", "0"
                                , new UserInfoUtils().getHeadImg(), receiverId, new UserInfoUtils().getNickName()
                                , new UserInfoUtils().getAccountId());
                        // The path is passed as imageUrl, so the photo also joins the adapter's
                        // image list.
                        notifyList(imMessage, mPath);
                    }
                }
                break;
            case 2:
                // This local list hides the field of the same name; notifyList still adds each
                // path to the field.
                ArrayList<String> mImageList = data.getStringArrayListExtra("select_result");
                Log.d("MLOG", mImageList.get(0).toString());
                // Each picked image is uploaded and appended in the order the picker returned
                // them.
                for (int i = 0; i < mImageList.size(); i++) {
                    String mPath = mImageList.get(i);
                    File file = new File(mPath);
                    if (presenter != null) {
                        presenter.postFileData(SharedPreferencesUtils.getParam("nodeServer", "") + "/imService/uploadFile", file.getPath(), "3");
                        IMMessage imMessage = MessageCreateUtils.sendImageMsg(file.getPath(), "", "0"
                                , new UserInfoUtils().getHeadImg(), receiverId, new UserInfoUtils().getNickName()
                                , new UserInfoUtils().getAccountId());
                        notifyList(imMessage, mPath);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops any playing voice message when the screen leaves the foreground.
        MediaPlayerManager.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_nurse;
    }

    @OnClick({R.id.back, R.id.nurse_menu})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                // Closes the screen through AppManager rather than calling finish directly.
                AppManager.getAppManager().finishActivity();
                break;
            case R.id.nurse_menu:

                break;
        }
    }

    /**
     * Asks for the permission under request code 4 on API 23 and above.
     */
    public void requestCamera() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionUtils.requestPermission(this, 4, mPermissionGrant);
        }
    }

    public SocketService getBinder() {
        return mBinder.getService();
    }

    /**
     * Starts the socket service so it outlives the binding, then binds with BIND_AUTO_CREATE; from
     * API 26 a foreground start is required for a service launched this way.
     */
    public void bind(String wsUrl, String socketAddress, String socketPort) {
        service = new Intent(NurseActivity.this, SocketService.class);
        service.putExtra("socketAddress", socketAddress);
        service.putExtra("socketPort", socketPort);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(service);
        } else {
            startService(service);
        }
        // Kept in a field because onDestroy needs the same connection object to unbind.
        myConn = new MyConn();
        bindService(service, myConn, BIND_AUTO_CREATE);
    }


    /**
     * Both callbacks do nothing; this object exists as the handle for bindService and
     * unbindService.
     */
    class MyConn implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }

    }

    /**
     * Called after a video upload: the first entry of the presenter's video list supplies the URL,
     * sent with type "4"; an empty or null list sends nothing.
     */
    @Override
    public void videoSuccess() {
        if (presenter != null) {
            List<PostFileHintBean> list = presenter.getVideoList();
            if (list != null && list.size() != 0) {
                presenter.sendMsg(SharedPreferencesUtils.getParam("nodeServer", "") + "/imService/sendMsgByApp"
                        , receiverId
                        , list.get(0).getUrl(), "4");
            }

        }
    }

    @Override
    public void videoFail() {

    }

    /**
     * Same pattern for audio, type "2"; the sending flag is reset only when that message send
     * reports back.
     */
    @Override
    public void audioSuccess() {
        if (presenter != null) {
            List<PostFileHintBean> list = presenter.getAudioList();
            if (list != null && list.size() != 0) {
                presenter.sendMsg(SharedPreferencesUtils.getParam("nodeServer", "") + "/imService/sendMsgByApp"
                        , receiverId
                        , list.get(0).getUrl(), "2");
            }

        }
    }

    @Override
    public void audioFail() {
        // A failed audio upload re-enables sendBabyVoice straight away.
        canSendBabyVoice = true;
    }

    /**
     * Same pattern for images, type "3", so every photo, gallery pick or heart-sound image upload
     * ends here.
     */
    @Override
    public void imgSuccess() {
        if (presenter != null) {
            List<PostFileHintBean> list = presenter.getImgList();
            if (list != null && list.size() != 0) {
                presenter.sendMsg(SharedPreferencesUtils.getParam("nodeServer", "") + "/imService/sendMsgByApp"
                        , receiverId
                        , list.get(0).getUrl(), "3");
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
        // Frees the sending flag once the audio message has gone out.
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


    /**
     * EventBus delivers socket messages here on the main thread, so the list can be updated
     * directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    public void getMsgInfo(IMsgInfo iMsgInfo) {
        //主线程执行
        MsgBean msgBean = iMsgInfo.getData();
        // A sender nickname of "0" is shown as the label "提示" in both the row and the notification
        // title.
        if (TextUtils.equals(msgBean.getSenderNickName(), "0")) {
            msgBean.setSenderNickName("提示");
        }
        IMMessage imMessage = null;
        // Types "-1", "5" and "6" get their own builders; any other type goes through the generic
        // builder, which keeps the original type code.
        if (TextUtils.equals(msgBean.getMsgType(), "-1")) {
            imMessage = MessageCreateUtils.commentMsg(msgBean.getSessionId(), msgBean.getSenderId(), msgBean.getContent());
        } else if (TextUtils.equals(msgBean.getMsgType(), "5")) {
            imMessage = MessageCreateUtils.sendSuggestMsg(msgBean.getSessionId(), msgBean.getSenderId(), msgBean.getContent());
        } else if (TextUtils.equals(msgBean.getMsgType(), "6")) {
            imMessage = MessageCreateUtils.sendInstructMsg(msgBean.getSessionId(), msgBean.getSenderId(), msgBean.getContent());
        } else {
            imMessage = MessageCreateUtils.sendMsg(msgBean.getContent(), "",
                    msgBean.getMsgType(), msgBean.getSenderType(), msgBean.getSenderHeadImg(), msgBean.getSessionId(), msgBean.getSenderNickName(), msgBean.getSenderId());
        }

        // Only messages from the current receiver are added to this chat; for type "3" the content
        // is also registered as an image URL.
        if (TextUtils.equals(msgBean.getSenderId(), receiverId)) {
            if (TextUtils.equals(msgBean.getMsgType(), "3")) {
                notifyList(imMessage, msgBean.getContent());
            } else {
                notifyList(imMessage, null);
            }
        }
        // The notification is raised for every incoming message, including ones added to the open
        // chat.
        showNotification(msgBean.getContent(), msgBean.getSenderNickName());
    }

    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    public void showNotification(String context, String sendName) {
        String title = "";
        // Same "0"-to-label rule as getMsgInfo, so callers passing a raw name get the same title.
        if (TextUtils.equals(sendName, "0")) {
            title = "提示";
        } else {
            title = sendName;
        }
        Bitmap myBitmap = BitmapFactory.decodeResource(BaseApp.getContext().getApplicationContext().getResources(), R.drawable.ic_launcher);
        Notification mBuilder = new Notification.Builder(BaseApp.getContext().getApplicationContext())
                .setSmallIcon(R.drawable.ic_launcher)
                .setLargeIcon(myBitmap)
                .setContentTitle(title)
                .setContentText(context).getNotification();
        // FLAG_AUTO_CANCEL removes the notification when the user taps it.
        mBuilder.flags |= Notification.FLAG_AUTO_CANCEL;
        NotificationManager manager = (NotificationManager) BaseApp.getContext().getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(NOTIFICATION_FLAG, mBuilder);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (myConn != null) {
            // Unbinding uses the stored connection; the service was also started, so it keeps
            // running after the unbind.
            unbindService(myConn);
        }
        // Clears the saved chat JSON only when receiverId equals ""; a null receiverId does not
        // match and leaves it in place.
        if (TextUtils.equals(receiverId, "")) {
            SharedPreferencesUtils.setParam("chatJson", "");
        }

        if (presenter != null) {
            // Detaching and nulling the presenter makes the null checks in later callbacks skip
            // their work.
            presenter.dettachView();
            presenter = null;
        }
        EventBus.getDefault().unregister(this);
        // Drops the delayed voice upload if its one-second wait has not yet elapsed.
        handler.removeCallbacksAndMessages(null);
        // Releases the shared media player after the paused playback from onPause.
        MediaPlayerManager.release();
    }
}
