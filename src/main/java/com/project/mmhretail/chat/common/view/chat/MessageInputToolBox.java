package com.project.mmhretail.chat.common.view.chat;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.project.mmhretail.chat.R;
import com.project.mmhretail.chat.common.view.chat.voice.AudioRecorderButton;
import com.project.mmhretail.chat.nurse.NurseActivity;
import com.project.mmhretail.chat.nurse.leavechat.LeaveChatActivity;
import com.project.mmhretail.chat.utils.AddPhoto;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat input bar under the message list (NurseActivity, LeaveChatActivity): a text box with
 * a send button, a voice mode with a press-to-talk button, an emoji panel and a function panel
 * (camera, album, video, fetal-heart sound) that works for the host activity.
 */
public class MessageInputToolBox extends LinearLayout {

    /** Indices handed to OnOperationListener.selectedFuncation. */
    public static final int FUNCTION_CAMERA = 0;
    public static final int FUNCTION_ALBUM = 1;
    public static final int FUNCTION_BABY_VOICE = 2;
    public static final int FUNCTION_VIDEO = 3;

    /** Most pictures picked from the album at once. */
    private static final int ALBUM_MAX = 9;
    /** The request the host activities take a recorded video ("video", "imgPath") on. */
    private static final int REQUEST_VIDEO = 100;

    private final EditText messageEditText;
    private final AudioRecorderButton recordButton;
    private final Button voiceToggle;
    private final GridView faceGrid;
    private final View functionLayout;

    private OnOperationListener onOperationListener;
    private ListView listView;
    /** While true, the message list is kept at its last row when its height changes. */
    private boolean scroll;
    private String sessionId;

    public MessageInputToolBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.layout_message_input_toolbox, this);
        messageEditText = (EditText) findViewById(R.id.tool_message_edit);
        recordButton = (AudioRecorderButton) findViewById(R.id.tool_record_button);
        voiceToggle = (Button) findViewById(R.id.tool_voice_toggle);
        faceGrid = (GridView) findViewById(R.id.tool_face_grid);
        functionLayout = findViewById(R.id.tool_function_layout);

        findViewById(R.id.tool_send_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = messageEditText.getText().toString();
                if (TextUtils.isEmpty(content)) {
                    return;
                }
                onOperationListener.send(content);
                messageEditText.setText("");
            }
        });
        messageEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    faceGrid.setVisibility(GONE);
                    functionLayout.setVisibility(GONE);
                    setScroll(true);
                }
            }
        });
        messageEditText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                faceGrid.setVisibility(GONE);
                functionLayout.setVisibility(GONE);
                setScroll(true);
            }
        });
        voiceToggle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean toVoice = recordButton.getVisibility() != VISIBLE;
                hide();
                recordButton.setVisibility(toVoice ? VISIBLE : GONE);
                messageEditText.setVisibility(toVoice ? GONE : VISIBLE);
                voiceToggle.setText(toVoice ? "键盘" : "语音");
            }
        });
        findViewById(R.id.tool_face_toggle).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePanel(faceGrid);
            }
        });
        findViewById(R.id.tool_more_toggle).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePanel(functionLayout);
            }
        });
    }

    /**
     * Opens panel (the other one closes, the keyboard goes away) or closes it when already open.
     */
    private void togglePanel(View panel) {
        boolean show = panel.getVisibility() != VISIBLE;
        hide();
        if (show) {
            if (panel == faceGrid) {
                // Emoji go into the text box, so it must be showing.
                recordButton.setVisibility(GONE);
                messageEditText.setVisibility(VISIBLE);
                voiceToggle.setText("语音");
            }
            panel.setVisibility(VISIBLE);
            setScroll(true);
        }
    }

    public void setListView(ListView listView) {
        this.listView = listView;
        listView.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (scroll && bottom - top != oldBottom - oldTop) {
                    scrollToBottom();
                }
            }
        });
    }

    public void scrollToBottom() {
        listView.setSelection(listView.getCount() - 1);
    }

    /**
     * Closes the emoji and function panels and the soft keyboard.
     */
    public void hide() {
        faceGrid.setVisibility(GONE);
        functionLayout.setVisibility(GONE);
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(messageEditText.getWindowToken(), 0);
    }

    /**
     * True while the input is in use (the list follows its last row as the bar grows), false once
     * the user handles the list himself.
     */
    public void setScroll(boolean scroll) {
        this.scroll = scroll;
        if (scroll && listView != null) {
            scrollToBottom();
        }
    }

    /**
     * The conversation this bar sends to (the hosts pass the receiver id).
     */
    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setOnOperationListener(OnOperationListener onOperationListener) {
        this.onOperationListener = onOperationListener;
    }

    public EditText getMessageEditText() {
        return messageEditText;
    }

    public void setVoiceItemEvent(AudioRecorderButton.AudioFinishRecorderCallBack callBack) {
        recordButton.setAudioFinishRecorderCallBack(callBack);
    }

    /**
     * Fills the emoji panel from EmojiManager; a tap hands the entry to selectedFace.
     */
    public void setFaceData() {
        final List<EmojiManager.Entry> entries = EmojiManager.getEntries();
        faceGrid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return entries.size();
            }

            @Override
            public Object getItem(int position) {
                return entries.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView imageView = (ImageView) convertView;
                if (imageView == null) {
                    int size = (int) (36 * getResources().getDisplayMetrics().density);
                    imageView = new ImageView(getContext());
                    imageView.setLayoutParams(new GridView.LayoutParams(size, size));
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                }
                imageView.setImageResource(entries.get(position).getResId());
                return imageView;
            }
        });
        faceGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onOperationListener.selectedFace(entries.get(position));
            }
        });
    }

    /** Runs action when the camera may be used; otherwise the host activity asks for it. */
    private void withCamera(Runnable action) {
        Context host = getContext();
        if (ContextCompat.checkSelfPermission(host, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            action.run();
        } else if (host instanceof NurseActivity) {
            ((NurseActivity) host).requestCamera();
        } else if (host instanceof LeaveChatActivity) {
            ((LeaveChatActivity) host).requestCamera();
        }
    }

    /**
     * Wires the function panel: each item reports its index to selectedFuncation, then starts
     * its action for the host activity (camera: request 1, album: request 2, video: request 100,
     * or the host's sendBabyVoice).
     */
    public void setItemEvent() {
        findViewById(R.id.tool_func_camera).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onOperationListener.selectedFuncation(FUNCTION_CAMERA);
                hide();
                final AppCompatActivity activity = (AppCompatActivity) getContext();
                withCamera(() -> AddPhoto.takePicture(activity));
            }
        });
        findViewById(R.id.tool_func_album).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onOperationListener.selectedFuncation(FUNCTION_ALBUM);
                hide();
                AddPhoto.openAlbum((AppCompatActivity) getContext(), new ArrayList<String>(), ALBUM_MAX);
            }
        });
        findViewById(R.id.tool_func_video).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onOperationListener.selectedFuncation(FUNCTION_VIDEO);
                hide();
                final AppCompatActivity activity = (AppCompatActivity) getContext();
                withCamera(() -> activity.startActivityForResult(new Intent(activity, VideoRecordActivity.class), REQUEST_VIDEO));
            }
        });
        findViewById(R.id.tool_func_baby_voice).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onOperationListener.selectedFuncation(FUNCTION_BABY_VOICE);
                hide();
                Context host = getContext();
                if (host instanceof NurseActivity) {
                    ((NurseActivity) host).sendBabyVoice();
                } else if (host instanceof LeaveChatActivity) {
                    ((LeaveChatActivity) host).sendBabyVoice();
                }
            }
        });
    }
}
