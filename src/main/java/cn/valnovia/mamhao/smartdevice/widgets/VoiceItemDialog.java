/*
 * Lets the user pick one of two alert sounds for the setting stored under a caller-given key, and
 * plays a preview on each tap. On first creation it reads the saved value for that key to
 * preselect a radio button and hands the RadioGroup to the listener. It then installs its own
 * change listener, which plays vera_echo or vera_ring through MediaPlayerUtils. Saving the choice
 * is left to the listener, and the close icon only reports false.
 */
package cn.valnovia.mamhao.smartdevice.widgets;

import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.valnovia.mamhao.smartdevice.R;
import cn.valnovia.mamhao.smartdevice.base.BaseApp;
import com.project.mmhretail.chat.utils.MediaPlayerUtils;
import cn.valnovia.mamhao.smartdevice.utils.SharedPreferencesUtils;

public class VoiceItemDialog extends Dialog implements View.OnClickListener {

    OnRelieveListener listener;
    private ImageView mCancelBtn;
    private RadioButton itemTab1, itemTab2;
    private EditText edit1;
    String mType = "";

    public VoiceItemDialog(Context context) {
        super(context);

    }


    /**
     * type is the SharedPreferencesUtils key read in onCreate. The one-argument constructor leaves
     * it empty and the listener null.
     */
    public VoiceItemDialog(Context context, String type, OnRelieveListener listener) {
        super(context, R.style.dialog_style);
        this.listener = listener;
        mType = type;
    }

    Handler handler = new Handler();

    /**
     * Passed to every preview playback; it does nothing when a sound ends.
     */
    MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.voice_itme_dialog);
        setCanceledOnTouchOutside(false);
        mCancelBtn = (ImageView) findViewById(R.id.cancel_but);
        RadioGroup itemLayout = (RadioGroup) findViewById(R.id.item_layout);
        itemTab1 = (RadioButton) findViewById(R.id.item_tab1);
        itemTab2 = (RadioButton) findViewById(R.id.item_tab2);
        mCancelBtn.setOnClickListener(this);

        // no saved voice or the echo voice selects the first tab
        String param = (String) SharedPreferencesUtils.getParam(mType, "");
        if (TextUtils.equals(param, "") || TextUtils.equals(param, "vera_echo")) {
            // The first two children of item_layout must be RadioButtons, in the order echo then
            // ring.
            RadioButton radioButton = (RadioButton) itemLayout.getChildAt(0);
            radioButton.setChecked(true);
        } else {
            // Any other saved value lands here: for example, a saved "vera_ring" checks child 1.
            RadioButton radioButton = (RadioButton) itemLayout.getChildAt(1);
            radioButton.setChecked(true);
        }
        if (listener != null) {
            // The listener receives the group after the preselection, so it can read the initial
            // check. RadioGroup keeps a single change listener, so the one set just below replaces
            // any that the caller attaches here.
            listener.setButtonView(itemLayout);
        }
        itemLayout.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Checks made from code, such as the preselection above or a caller's setChecked,
                // leave the button unpressed and play nothing.
                View btn = group.findViewById(checkedId);
                // only play a preview when the user picked the option
                if (btn.isPressed()) {
                    String voicePath;
                    if (checkedId == R.id.item_tab1) {
                        // Builds an android.resource URI from the app package and the raw resource
                        // id, and MediaPlayerUtils receives it as the path.
                        voicePath = "android.resource://" + BaseApp.INSTANCE.getContext().getPackageName() +
                                "/" + R.raw.vera_echo;
                    } else {
                        voicePath = "android.resource://" + BaseApp.INSTANCE.getContext().getPackageName() +
                                "/" + R.raw.vera_ring;
                    }
                    Log.e("MLOG", voicePath);
                    playVoice(voicePath);
                }
            }
        });
    }

    public void playVoice(String path) {
        MediaPlayerUtils.playSound(path, completionListener);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_but:
                // The icon does not dismiss the dialog, so the listener has to close it.
                if (listener != null) {
                    listener.onYesOrNoDialogClick(false);
                }
                break;
        }
    }


    public interface OnRelieveListener {

        public void onYesOrNoDialogClick(boolean isOkEditState);

        public void setButtonView(RadioGroup radioGroup);

    }

    /**
     * 展示dialog
     */
    public Dialog showDialog() {
        show();
        return this;
    }


}
