/*
 * Holds the child views of one chat message row, found once from the row's inflated view so the
 * adapter can reuse them when it binds messages. The constructor looks up each field by id. A
 * field stays null when the row's layout has no view with that id, so a holder built from a
 * text-only layout has null video, map and voice fields. The adapter must null-check any field its
 * layout may lack before using it.
 */
package com.project.mmhretail.chat.common.view.chat;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.project.mmhretail.chat.R;

/**
 * Its fields are public and the constructor does no binding, so the adapter sets their content and
 * visibility itself.
 */
class ViewHolder {

    public RelativeLayout videoLayout;
    public ProgressBar sendingProgressBar;
    public ImageView failImageView;
    public TextView recoderTime;
    /**
     * Kept as a plain View rather than a widget subtype, so no cast is done and the layout may use
     * any view type for the recording animation.
     */
    public View recoderAnim;
    public LinearLayout msgContextLayout;
    public LinearLayout msgVoiceLayout;
    public LinearLayout mapLayout;

    public LinearLayout msgItemVoiceLayout;//语音的播放
    public ImageView msgMapImage;
    public TextView mapTextView;
    public TextView sendDateTextView;
    public TextView sendTimeTextView;
    public ImageView userAvatarImageView;
    public TextView userNameTextView;
    public TextView textTextView;
    /**
     * A ChatImageView, so the layout must declare this id as that class; a plain ImageView under
     * the id makes the cast in the constructor throw ClassCastException.
     */
    public ChatImageView photoImageView;
    public ChatImageView videoImageView;
    public ImageView videoPlayIv;

    public RelativeLayout item_msg_layout;
    public LinearLayout textHintLayout;
    public ImageView item_hint_icon;
    public TextView itemHealth; // 需要显示的内容
    public TextView itemSuggest;
    public TextView itemComment;
    public LinearLayout vipLayout;
    public TextView itemVip;

    /**
     * convertView must be the inflated root of a message row. Each cast assumes the widget type
     * the layout gives that id, and a mismatch fails at construction rather than at bind time.
     */
    public ViewHolder(View convertView) {

        // The hint, rating and VIP views come first; they belong to the card-style rows that use
        // text_hint_layout.
        textHintLayout = (LinearLayout) convertView.findViewById(R.id.text_hint_layout);
        this.item_msg_layout = (RelativeLayout) convertView.findViewById(R.id.item_msg_layout);
        this.item_hint_icon = (ImageView) convertView.findViewById(R.id.item_hint_icon);
        itemHealth = (TextView) convertView.findViewById(R.id.item_health);
        itemSuggest = (TextView) convertView.findViewById(R.id.item_suggest);
        itemComment = (TextView) convertView.findViewById(R.id.item_comment);
        vipLayout = (LinearLayout) convertView.findViewById(R.id.vip_layout);
        itemVip = (TextView) convertView.findViewById(R.id.item_vip);
        itemHealth = (TextView) convertView.findViewById(R.id.item_health);
        itemComment = (TextView) convertView.findViewById(R.id.item_comment);

        this.sendDateTextView = (TextView) convertView.findViewById(R.id.sendDateTextView);
        this.sendTimeTextView = (TextView) convertView.findViewById(R.id.sendTimeTextView);
        this.userAvatarImageView = (ImageView) convertView.findViewById(R.id.userAvatarImageView);
        this.userNameTextView = (TextView) convertView.findViewById(R.id.userNameTextView);
        this.textTextView = (TextView) convertView.findViewById(R.id.textTextView);
        this.photoImageView = (ChatImageView) convertView.findViewById(R.id.photoImageView);
        this.videoImageView = (ChatImageView) convertView.findViewById(R.id.videoImageView);
        this.videoLayout = (RelativeLayout) convertView.findViewById(R.id.video_layout);
        this.videoPlayIv = (ImageView) convertView.findViewById(R.id.video_play_iv);
        this.failImageView = (ImageView) convertView.findViewById(R.id.failImageView);
        this.sendingProgressBar = (ProgressBar) convertView.findViewById(R.id.sendingProgressBar);
        this.recoderTime = (TextView) convertView.findViewById(R.id.recoder_time);
        this.recoderAnim = convertView.findViewById(R.id.recoder_anim);
        this.msgVoiceLayout = (LinearLayout) convertView.findViewById(R.id.msg_voice_layout);
        this.msgContextLayout = (LinearLayout) convertView.findViewById(R.id.msg_context_layout);
        // This field reads the id map_context_layout, while the next lookup reads map_textView, so
        // the field name and the id differ here.
        this.mapLayout = (LinearLayout) convertView.findViewById(R.id.map_context_layout);

        this.mapTextView = (TextView) convertView.findViewById(R.id.map_textView);
        this.msgItemVoiceLayout = (LinearLayout) convertView.findViewById(R.id.msg_item_voice_layout);
        this.msgMapImage = (ImageView) convertView.findViewById(R.id.msg_map_image);
    }


}
