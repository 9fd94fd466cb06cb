package com.project.mmhretail.chat.utils;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;

import com.project.mmhretail.chat.R;

/**
 * Starts the "playing" frame animation on a voice message's icon.
 */
public class VoiceAnimUtils {

    /**
     * type 0 is a message from the other side (left row, ht01_voice frames), 1 is one of mine
     * (right row, ht_voice frames). The animation runs until the row rebinds the idle icon.
     * rowView is the list row that holds animView; only animView is drawn on.
     */
    public static void playVoiceAnim(View animView, View rowView, int type) {
        animView.setBackgroundResource(type == 0 ? R.drawable.voice_play_left : R.drawable.voice_play_right);
        AnimationDrawable animation = (AnimationDrawable) animView.getBackground();
        animation.start();
    }
}
