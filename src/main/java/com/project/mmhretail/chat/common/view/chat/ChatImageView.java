package com.project.mmhretail.chat.common.view.chat;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * The image and video-thumbnail view of a chat row (photoImageView / videoImageView in
 * msg_item_left and msg_item_right).
 */
public class ChatImageView extends AppCompatImageView {

    public ChatImageView(Context context) {
        super(context);
    }

    public ChatImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
