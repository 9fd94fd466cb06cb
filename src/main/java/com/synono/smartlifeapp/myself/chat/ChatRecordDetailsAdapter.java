/*
 * Shows a list of MessageRecord entries in a RecyclerView as chat rows, using the left layout for
 * other senders and the right layout for the signed-in account. onCreateViewHolder picks the
 * layout from getItemViewType. onBindViewHolder stores the row's record in the shared message
 * field, fills in name, avatar and date, and then hands off by msgType to one show or setDoctor
 * method. Those methods and isMyself read the shared field, so they only hold for the row being
 * bound at that moment. Click listeners capture per-row values so that they can play audio or open
 * viewer activities later.
 */
package com.synono.smartlifeapp.myself.chat;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valnovia.mamhao.smartdevice.base.BaseApp;
import cn.valnovia.mamhao.smartdevice.utils.ToastUtils;

import com.bumptech.glide.Glide;
import com.synono.smartlifeapp.R;
import com.project.mmhretail.chat.common.adapter.BaseRecycleViewAdapter;
import com.synono.smartlifeapp.common.view.ShowImgActivity;
import com.synono.smartlifeapp.myself.chat.model.MessageRecord;
import com.project.mmhretail.chat.utils.ImageUtils;
import com.project.mmhretail.chat.common.view.chat.ChatImageView;
import com.project.mmhretail.chat.common.view.chat.MoonUtil;
import com.project.mmhretail.chat.common.view.chat.VideoActivity;
import com.project.mmhretail.chat.common.view.chat.voice.MediaPlayerManager;
import com.project.mmhretail.chat.nurse.DoctorInstructionActivity;
import com.project.mmhretail.chat.nurse.SuggestDoctorActivity;
import com.project.mmhretail.chat.utils.GlideCircleTransform;
import com.project.mmhretail.chat.utils.MediaUtils;
import com.project.mmhretail.chat.utils.UserInfoUtils;
import com.project.mmhretail.chat.utils.VoiceAnimUtils;

import java.util.ArrayList;
import java.util.List;

public class ChatRecordDetailsAdapter extends BaseRecycleViewAdapter {
    /**
     * Holds the records by reference: the constructor replaces this empty list with the caller's
     * own list, so the caller's later changes show up here.
     */
    List<MessageRecord> mList = new ArrayList<>();
    Context context;
    /**
     * Record of the row bound most recently, written at the start of each onBindViewHolder and
     * read by isMyself and the show methods.
     */
    private MessageRecord message;
    /**
     * Voice bubble width bounds in pixels, set once in the constructor from the screen width and
     * not updated on rotation.
     */
    private int mMinWidth;
    private int mMaxWidth;
    ArrayList<String> mImageList = new ArrayList<>();

    public ChatRecordDetailsAdapter(List<MessageRecord> list, Context context) {
        this.context = context;
        mList = list;
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        // With a 1080 px wide screen this gives 756 for the max and 162 for the min, because the
        // int cast truncates.
        mMaxWidth = (int) (outMetrics.widthPixels * 0.70f);
        mMinWidth = (int) (outMetrics.widthPixels * 0.15f);
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 means the current account sent the row. TextUtils.equals also returns true when
        // both ids are null.
        MessageRecord message = mList.get(position);
        if (TextUtils.equals(message.getFSenderId(), new UserInfoUtils().getAccountId())) {
            return 1;
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Any type other than 0 gets the right-hand layout, so only types 0 and 1 are expected.
        if (viewType == 0) {
            view = LayoutInflater.from(context).inflate(R.layout.msg_item_left, parent, false);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.msg_item_right, parent, false);
        }
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    /**
     * Compares the shared message field, not a position, so it answers for whichever row was bound
     * last.
     */
    public boolean isMyself() {
        return TextUtils.equals(message.getFSenderId(), new UserInfoUtils().getAccountId());
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        // Must come first, because every helper called below reads this field rather than a
        // parameter.
        message = mList.get(position);
        viewHolder.userNameTextView.setText(message.getSenderNickname());
        // Glide's placeholder and error drawables keep a recycled row from briefly showing the
        // previous sender's avatar.
        Glide.with(context).load(message.getSenderHeadimg())
                .centerCrop()
                .placeholder(R.drawable.moren)
                .error(R.drawable.moren)
                .bitmapTransform(new GlideCircleTransform(context))
                .into(viewHolder.userAvatarImageView);
        // If createTime is null or not a number, the exception is swallowed. The date view is
        // then hidden.
        try {
            String dateString = DateFormat.format("yyyy-MM-dd h:mmaa", Long.parseLong(message.getCreateTime())).toString();
            viewHolder.sendDateTextView.setText(dateString);
            // Only the first row shows a date. All other rows hide the date even when it parsed.
            if (position==0){
                viewHolder.sendDateTextView.setVisibility(View.VISIBLE);
            }else {
                viewHolder.sendDateTextView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            viewHolder.sendDateTextView.setVisibility(View.GONE);
        }
        // msgType is compared as a string. An unknown type binds only the name, avatar, date and
        // message layout visibility, and leaves the rest of the recycled holder as it was.
        viewHolder.item_msg_layout.setVisibility(View.VISIBLE);
        switch (message.getMsgType()) {
            case "1":
                //文本
                showText(viewHolder);
                break;
            case "6":
                //医嘱
                viewHolder.item_msg_layout.setVisibility(View.GONE);
                setDoctorInstruct(message, viewHolder);
                break;
            case "5":
                //推荐医生
                viewHolder.item_msg_layout.setVisibility(View.GONE);
                setDoctorSuggest(message, viewHolder);
                break;
            case "2":
                //语音
                showVoice(viewHolder);
                break;
            case "3":
                //图片
                showImage(viewHolder);
                break;
            case "4":
                //视频
                showVideo(viewHolder);
                break;
            default:
                break;
        }
    }

    /**
     * Expects the caller to have hidden item_msg_layout already. The click listener uses the
     * message parameter, which is final, so it keeps this row's record even after the shared field
     * moves on.
     */
    public void setDoctorInstruct(final MessageRecord message, ViewHolder viewHolder) {
        viewHolder.textHintLayout.setVisibility(View.VISIBLE);
        viewHolder.msgContextLayout.setVisibility(View.GONE);
        viewHolder.itemComment.setVisibility(View.GONE);
        viewHolder.itemSuggest.setVisibility(View.GONE);
        viewHolder.itemHealth.setVisibility(View.VISIBLE);
        viewHolder.item_hint_icon.setImageResource(R.drawable.chat_yizhu);
        viewHolder.textHintLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The record's content goes to DoctorInstructionActivity unchanged, under the
                // "data" key.
                context.startActivity(new Intent(context,
                        DoctorInstructionActivity.class).putExtra("data", message.getMsgContent()));
            }
        });
    }

    /**
     * Same as setDoctorInstruct, except that itemSuggest is shown instead of itemHealth, a
     * different icon is used, and the click target is different.
     */
    public void setDoctorSuggest(final MessageRecord message, ViewHolder viewHolder) {
        viewHolder.textHintLayout.setVisibility(View.VISIBLE);
        viewHolder.msgContextLayout.setVisibility(View.GONE);
        viewHolder.itemComment.setVisibility(View.GONE);
        viewHolder.itemHealth.setVisibility(View.GONE);
        viewHolder.itemSuggest.setVisibility(View.VISIBLE);
        viewHolder.item_hint_icon.setImageResource(R.drawable.chat_nurse_doctor);
        viewHolder.textHintLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The content string is passed unchanged as the "doctorsId" extra.
                context.startActivity(new Intent(context,
                        SuggestDoctorActivity.class).putExtra("doctorsId", message.getMsgContent()));
            }
        });
    }

    /**
     * Hides every other content area that a recycled holder might still show. The bubble
     * background depends on which side the row is drawn on.
     */
    public void showText(final ViewHolder viewHolder) {
        viewHolder.msgContextLayout.setVisibility(View.VISIBLE);
        viewHolder.msgItemVoiceLayout.setVisibility(View.GONE);
        viewHolder.textHintLayout.setVisibility(View.GONE);
        viewHolder.vipLayout.setVisibility(View.GONE);
        viewHolder.mapLayout.setVisibility(View.GONE);
        viewHolder.photoImageView.setVisibility(View.GONE);
        viewHolder.videoLayout.setVisibility(View.GONE);
        viewHolder.msgMapImage.setVisibility(View.GONE);
        if (!isMyself()) {
            viewHolder.msgContextLayout.setBackgroundResource(R.drawable.chat_other_bubbles);
        } else {
            viewHolder.msgContextLayout.setBackgroundResource(R.drawable.chat_mine_bubbles);
        }
        // Hands the raw content to MoonUtil with the application context, and MoonUtil fills
        // textTextView.
        MoonUtil.identifyFaceExpression(BaseApp.getInstance().getApplicationContext(), viewHolder.textTextView, message.getMsgContent(), 0);
    }

    public void showVoice(final ViewHolder viewHolder) {
        viewHolder.mapLayout.setVisibility(View.GONE);
        viewHolder.videoLayout.setVisibility(View.GONE);
        viewHolder.msgContextLayout.setVisibility(View.GONE);
        viewHolder.msgItemVoiceLayout.setVisibility(View.VISIBLE);
        viewHolder.photoImageView.setVisibility(View.GONE);
        viewHolder.recoderTime.setVisibility(View.VISIBLE);
        viewHolder.textHintLayout.setVisibility(View.GONE);
        viewHolder.vipLayout.setVisibility(View.GONE);
        final String content = message.getMsgContent();
        // Asks the proxy for a URL for the content, and the duration is read from that URL.
        // Playback further down uses the original content string instead.
        final String proxyUrl = com.project.mmhretail.chat.base.BaseApp.getProxy().getProxyUrl(content);
        // The duration is a millisecond count in string form, or null when it can't be found.
        final String ringDuring = MediaUtils.getAudioTime(proxyUrl);
        if (ringDuring != null) {
            // Shown as whole seconds followed by a double quote: "20000" becomes 20".
            viewHolder.recoderTime.setText(Long.parseLong(ringDuring) / 1000 + "\"");
            ViewGroup.LayoutParams lp = viewHolder.msgVoiceLayout.getLayoutParams();
            // Clips of 8 s or less wrap their content. Longer clips grow with the duration,
            // counted in whole 2-second steps.
            if (Long.parseLong(ringDuring) > 8000) {
                // Example on a 1080 px screen with "20000": 20000/2000 = 10 (long division),
                // 756/60f = 12.6, so the width is 162 + 126 = 288 px. For "9000" the step count is
                // 4.
                lp.width = (int) (mMinWidth + mMaxWidth / 60f * (Long.parseLong(ringDuring) / 2000));
            } else {
                lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
        }
        // Sender of this row, captured at bind time; the message field changes with later binds
        final boolean myself = isMyself();

        // The listener closes over this holder and the captured content, so a later rebind
        // replaces it with a new listener.
        viewHolder.msgVoiceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The animation starts on every tap, before the code checks whether it should
                // pause or play.
                VoiceAnimUtils.playVoiceAnim(viewHolder.recoderAnim, viewHolder.itemView, myself ? 1 : 0);//播放动画
                // The play state is global in MediaPlayerManager. Tapping any voice row while a
                // clip is playing pauses it, whichever row started it.
                if (MediaPlayerManager.isPlaying()) {
                    if (!myself) {
                        // Puts back the still voice icon for the row's side, and the completion
                        // callback below does the same.
                        viewHolder.recoderAnim.setBackgroundResource(R.drawable.ht01_voice03);
                    } else {
                        viewHolder.recoderAnim.setBackgroundResource(R.drawable.ht_voice03);
                    }
                    MediaPlayerManager.pause();
                } else {
                    // Plays the raw content string, not the proxy URL that was used to measure the
                    // duration.
                    MediaPlayerManager.playSound(content, new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            if (!myself) {
                                viewHolder.recoderAnim.setBackgroundResource(R.drawable.ht01_voice03);
                            } else {
                                viewHolder.recoderAnim.setBackgroundResource(R.drawable.ht_voice03);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Shows only the video area and hides the other content areas, so that nothing left over from
     * a recycled view stays visible.
     */
    public void showVideo(ViewHolder viewHolder) {
        viewHolder.mapLayout.setVisibility(View.GONE);
        viewHolder.textTextView.setText(message.getMsgContent());
        viewHolder.photoImageView.setVisibility(View.GONE);
        viewHolder.msgItemVoiceLayout.setVisibility(View.GONE);
        viewHolder.msgContextLayout.setVisibility(View.GONE);
        viewHolder.textHintLayout.setVisibility(View.GONE);
        viewHolder.videoLayout.setVisibility(View.VISIBLE);
        viewHolder.vipLayout.setVisibility(View.GONE);
        viewHolder.videoImageView.setFocusable(true);
        final String videoPath = message.getMsgContent();
        // The same proxy URL is used both for the thumbnail and for the extra passed to the
        // player.
        final String proxyUrl = com.project.mmhretail.chat.base.BaseApp.getProxy().getProxyUrl(videoPath);
        if (!TextUtils.isEmpty(proxyUrl)) {
            // A URL that contains "file:" is loaded directly by Glide. Any other URL goes through
            // ImageUtils.getThumbnailBitmapByte, and Glide loads the bytes it returns.
            if (proxyUrl.contains("file:")) {
                Glide.with(context).load(proxyUrl).into(viewHolder.videoImageView);
            } else {
                Glide.with(context).load(ImageUtils.getThumbnailBitmapByte(proxyUrl)).into(viewHolder.videoImageView);
            }
        }
        // Only the play icon responds to taps, not the thumbnail. VideoActivity gets the proxied
        // URL under the "video" key.
        viewHolder.videoPlayIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, VideoActivity.class)
                        .putExtra("video", proxyUrl));
            }
        });
    }

    /**
     * Unlike video and voice, the image is loaded straight from msgContent without the proxy.
     */
    public void showImage(final ViewHolder viewHolder) {
        viewHolder.msgItemVoiceLayout.setVisibility(View.GONE);
        viewHolder.msgContextLayout.setVisibility(View.GONE);
        viewHolder.textHintLayout.setVisibility(View.GONE);
        viewHolder.vipLayout.setVisibility(View.GONE);
        final String thumbPath = message.getMsgContent();
        viewHolder.mapLayout.setVisibility(View.GONE);
        viewHolder.videoLayout.setVisibility(View.GONE);
        viewHolder.photoImageView.setVisibility(View.VISIBLE);
        viewHolder.photoImageView.setFocusable(true);
        // An empty or null path skips the Glide load, but the click listener below is still set.
        if (!TextUtils.isEmpty(thumbPath)) {
            Glide.with(context).load(thumbPath).into(viewHolder.photoImageView);
        }
        viewHolder.photoImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null path shows a short toast instead of opening the viewer. Any non-null path
                // is passed as the "path" extra.
                if (thumbPath != null) {
                    Intent intent = new Intent(context, ShowImgActivity.class);
                    intent.putExtra("path", thumbPath);
                    context.startActivity(intent);
                } else {
                    ToastUtils.showShortToast("图片无效");
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count comes from the shared list, so the caller must notify the adapter after it
        // changes that list.
        return mList.size();
    }

    /**
     * Looks up every view once at creation. Since bind code dereferences most of these fields and
     * findViewById returns null for a missing id, both msg_item_left and msg_item_right must
     * contain the ids that are used.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout textHintLayout;
        public RelativeLayout item_msg_layout;
        public ImageView item_hint_icon;
        public TextView itemHealth, itemSuggest, itemComment;
        public LinearLayout vipLayout;
        public TextView sendDateTextView, sendTimeTextView, userNameTextView, textTextView, itemVip;
        public ImageView userAvatarImageView, failImageView;
        public ChatImageView photoImageView, videoImageView;
        public RelativeLayout videoLayout;
        public ImageView videoPlayIv;
        public ProgressBar sendingProgressBar;
        public TextView recoderTime;
        public View recoderAnim;
        public LinearLayout msgVoiceLayout, msgContextLayout, mapLayout, msgItemVoiceLayout;
        public TextView mapTextView;
        public ImageView msgMapImage;

        /**
         * The same holder class serves both layouts, so the ids here are the contract between the
         * adapter and the two XML files.
         */
        public ViewHolder(View convertView) {
            super(convertView);
            textHintLayout = (LinearLayout) convertView.findViewById(R.id.text_hint_layout);
            item_msg_layout = (RelativeLayout) convertView.findViewById(R.id.item_msg_layout);
            item_hint_icon = (ImageView) convertView.findViewById(R.id.item_hint_icon);
            itemHealth = (TextView) convertView.findViewById(R.id.item_health);
            itemSuggest = (TextView) convertView.findViewById(R.id.item_suggest);
            itemComment = (TextView) convertView.findViewById(R.id.item_comment);

            vipLayout = (LinearLayout) convertView.findViewById(R.id.vip_layout);
            itemVip = (TextView) convertView.findViewById(R.id.item_vip);
            itemHealth = (TextView) convertView.findViewById(R.id.item_health);
            itemComment = (TextView) convertView.findViewById(R.id.item_comment);

            sendDateTextView = (TextView) convertView.findViewById(R.id.sendDateTextView);
            sendTimeTextView = (TextView) convertView.findViewById(R.id.sendTimeTextView);
            userAvatarImageView = (ImageView) convertView.findViewById(R.id.userAvatarImageView);
            userNameTextView = (TextView) convertView.findViewById(R.id.userNameTextView);
            textTextView = (TextView) convertView.findViewById(R.id.textTextView);

            photoImageView = (ChatImageView) convertView.findViewById(R.id.photoImageView);
            videoImageView = (ChatImageView) convertView.findViewById(R.id.videoImageView);
            videoLayout = (RelativeLayout) convertView.findViewById(R.id.video_layout);
            videoPlayIv = (ImageView) convertView.findViewById(R.id.video_play_iv);
            failImageView = (ImageView) convertView.findViewById(R.id.failImageView);
            sendingProgressBar = (ProgressBar) convertView.findViewById(R.id.sendingProgressBar);

            recoderTime = (TextView) convertView.findViewById(R.id.recoder_time);
            recoderAnim = convertView.findViewById(R.id.recoder_anim);
            // msgVoiceLayout is the tap target and the bubble whose width showVoice sets.
            // msgItemVoiceLayout is the outer container that gets shown or hidden.
            msgVoiceLayout = (LinearLayout) convertView.findViewById(R.id.msg_voice_layout);
            msgContextLayout = (LinearLayout) convertView.findViewById(R.id.msg_context_layout);
            mapLayout = (LinearLayout) convertView.findViewById(R.id.map_context_layout);
            mapTextView = (TextView) convertView.findViewById(R.id.map_textView);
            msgItemVoiceLayout = (LinearLayout) convertView.findViewById(R.id.msg_item_voice_layout);
            msgMapImage = (ImageView) convertView.findViewById(R.id.msg_map_image);
        }
    }
}
