/*
 * Renders one conversation in a ListView. Each row uses a left or right bubble layout depending on
 * whether the sender is the current account, and is filled as text, image, voice, video or one of
 * three card types, keyed by the message's msgType string. getView inflates or reuses a row,
 * copies leave-specific fields onto the message, and then resets visibilities and fills the views
 * for that type. Voice playback shares state across rows: voicePositionVoice holds the clip that
 * is active, and both the completion listener and notifyDataSetChanged re-bind rows so that every
 * row's icon follows the player.
 */
package com.project.mmhretail.chat.nurse.leavechat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.project.mmhretail.chat.R;
import com.project.mmhretail.chat.base.BaseApp;
import com.project.mmhretail.chat.common.view.chat.IMMessage;
import com.project.mmhretail.chat.common.view.chat.MoonUtil;
import com.project.mmhretail.chat.common.view.chat.ShowImageActivity;
import com.project.mmhretail.chat.common.view.chat.VideoActivity;
import com.project.mmhretail.chat.common.view.chat.voice.MediaPlayerManager;
import com.project.mmhretail.chat.nurse.CommentActivity;
import com.project.mmhretail.chat.nurse.DoctorInstructionActivity;
import com.project.mmhretail.chat.utils.GlideCircleTransform;
import com.project.mmhretail.chat.utils.ImageUtils;
import com.project.mmhretail.chat.utils.MediaUtils;
import com.project.mmhretail.chat.utils.ToastUtils;
import com.project.mmhretail.chat.utils.UserInfoUtils;
import com.project.mmhretail.chat.utils.VoiceAnimUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LeaveMessageAdapter extends BaseAdapter {
    private Context context;
    /**
     * Replaced by the constructor and by setList; getCount reports 0 for a null list, so nothing
     * is bound in that case.
     */
    private List<IMMessage> data = new ArrayList<>();
    private View view;

    boolean isPlay = false;
    int count = 0; //图片集合中的第几张
    ArrayList<String> mImageList = new ArrayList<>();
    Map<Integer, String> mImageMap = new HashMap<>(); //图片集合中的第几张图片 在大集合中的位置

    /**
     * Pixel bounds for the voice bubble width, computed once in the constructor from the screen
     * width.
     */
    private int mMinWidth, mMaxWidth;

    ViewHolder finalViewHolder;
    int finalViewType;
    Gson gson = new Gson();
    ItemEvent mListenter;

    /**
     * The empty string means no clip is active; otherwise this holds the possibly proxied URL last
     * handed to MediaPlayerManager, and each voice row compares its own URL against it.
     */
    String voicePositionVoice = "";
    /**
     * Created with the Looper of the thread that builds the adapter; used only for the delayed
     * start of a newly tapped clip.
     */
    Handler handler = new Handler();

    public LeaveMessageAdapter(Context context, List<IMMessage> data) {
        this.context = context;
        this.data = data;

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        // For a 1080-pixel-wide screen, mMaxWidth is 756 and mMinWidth is 162.
        mMaxWidth = (int) (outMetrics.widthPixels * 0.7f);
        mMinWidth = (int) (outMetrics.widthPixels * 0.15f);
    }

    public void setList(List<IMMessage> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data != null ? data.size() : 0;
    }

    @Override
    public IMMessage getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        IMMessage item = getItem(position);
        UserInfoUtils utils = new UserInfoUtils();
        // A new UserInfoUtils is made on every call. TextUtils.equals treats two nulls as equal,
        // so a message with no sender id while the account id is also null counts as sent by me
        // (type 1).
        boolean isMeSend = TextUtils.equals(item.getSenderId(), utils.getAccountId());
        return isMeSend ? 1 : 0;
    }


    public void setImageList(ArrayList<String> imageList) {
        mImageList = imageList;
    }


    @Override
    public int getViewTypeCount() {
        // Must match the two values returned by getItemViewType, so that ListView hands back a
        // convertView only from the same side's layout.
        return 2;
    }

    public View getHolder() {
        return view;
    }

    /**
     * Stores the view and redraws all rows.
     */
    public void setViewHolder(View view) {
        this.view = view;
        notifyDataSetChanged();
    }


    public void setOnEventListenter(ItemEvent itemEvent) {
        mListenter = itemEvent;
    }

    /**
     * Turns the row into an instruction card: the hint layout is shown, the text bubble is hidden,
     * and only itemHealth of the three markers is visible. Tapping the card passes the message
     * content to DoctorInstructionActivity.
     */
    public void setDoctorInstruct(final IMMessage item, ViewHolder holder) {
        holder.textHintLayout.setVisibility(View.VISIBLE);
        holder.msgContextLayout.setVisibility(View.GONE);
        holder.itemComment.setVisibility(View.GONE);
        holder.itemSuggest.setVisibility(View.GONE);
        holder.itemHealth.setVisibility(View.VISIBLE);
        holder.item_hint_icon.setImageResource(R.drawable.chat_yizhu);
        holder.textHintLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, DoctorInstructionActivity.class).putExtra("data", item.getContent()));
            }
        });
    }

    /**
     * Turns the row into a comment card with only itemComment visible; the sender id is sent as
     * both the sessionId and the doctorId extras.
     */
    public void setCommentDoctor(final IMMessage item, ViewHolder holder) {
        holder.textHintLayout.setVisibility(View.VISIBLE);
        holder.msgContextLayout.setVisibility(View.GONE);
        holder.itemComment.setVisibility(View.VISIBLE);
        holder.itemSuggest.setVisibility(View.GONE);
        holder.itemHealth.setVisibility(View.GONE);
        holder.item_hint_icon.setImageResource(R.drawable.chat_pingjia);
        holder.textHintLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, CommentActivity.class)
                        .putExtra("sessionId", item.getSenderId())
                        .putExtra("doctorId", item.getSenderId()));
            }
        });
    }


    public void setDoctorSuggest(IMMessage item, ViewHolder holder) {
        holder.textHintLayout.setVisibility(View.VISIBLE);
        holder.msgContextLayout.setVisibility(View.GONE);
        holder.itemComment.setVisibility(View.GONE);
        holder.itemHealth.setVisibility(View.GONE);
        holder.itemSuggest.setVisibility(View.VISIBLE);
        holder.item_hint_icon.setImageResource(R.drawable.chat_nurse_doctor);
        // The do-nothing listener replaces any click handler that a recycled row carried from an
        // earlier card type.
        holder.textHintLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }


    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final IMMessage item = data.get(position);
        final int type = getItemViewType(position);

        final ViewHolder holder;
        // Inflates with a null parent, which is why the lint warning is suppressed; the holder is
        // kept in the view tag so a reused convertView skips the lookups.
        if (convertView == null) {
            if (type == 0) {
                convertView = LayoutInflater.from(context).inflate(R.layout.msg_item_left, null);
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.msg_item_right, null);
            }
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Writes into the message object held in data, so later binds and other readers see the
        // leave content as the content.
        if (item.getLeaveContent() != null) {
            item.setContent(item.getLeaveContent());
        }

        if (type == 0) {
            if (item.getSenderHeader() != null) {
                item.setSenderHeadImg(item.getSenderHeader());
            }
        } else {
            if (item.getSenderHeader() != null) {
                item.setSenderHeadImg(item.getSenderHeader());
            }
        }


        // Loads the sender's avatar; the default drawable is shown while loading and on failure.
        Glide.with(context).load(item.getSenderHeadImg()).centerCrop().placeholder(R.drawable.moren).error(R.drawable.moren).bitmapTransform(new GlideCircleTransform(context)).into(holder.userAvatarImageView);
        // INVISIBLE rather than GONE keeps the name's space in the layout.
        holder.userNameTextView.setVisibility(View.INVISIBLE);




        // time is parsed as epoch milliseconds and formatted with a 12-hour clock and AM/PM
        // marker; only the first row shows it. A non-numeric time throws, is caught, and leaves
        // the date view as the recycled row had it.
        try {
            String date = DateFormat.format("yyyy-MM-dd h:mmaa", Long.parseLong(item.getTime())).toString();
            holder.sendDateTextView.setText(date);
            if (position == 0) {
                holder.sendDateTextView.setVisibility(View.VISIBLE);
            } else {
                holder.sendDateTextView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            //do nothing
        }

        // Reset on every bind because types "6", "5" and "-1" hide this layout on views that may
        // be reused for other types.
        holder.item_msg_layout.setVisibility(View.VISIBLE);
        switch (item.getMsgType()) {
            case "6":
                holder.item_msg_layout.setVisibility(View.GONE);
                setDoctorInstruct(item, holder);
                break;
            case "5":
                holder.item_msg_layout.setVisibility(View.GONE);
                setDoctorSuggest(item, holder);
                break;
            case "-1":
                holder.item_msg_layout.setVisibility(View.GONE);
                setCommentDoctor(item, holder);
                break;
            case "1":
                holder.msgItemVoiceLayout.setVisibility(View.GONE);
                holder.msgContextLayout.setVisibility(View.VISIBLE);
                holder.textHintLayout.setVisibility(View.GONE);
                holder.vipLayout.setVisibility(View.GONE);
                holder.mapLayout.setVisibility(View.GONE);
                holder.photoImageView.setVisibility(View.GONE);
                holder.videoLayout.setVisibility(View.GONE);
                holder.msgMapImage.setVisibility(View.GONE);
                // MoonUtil sets the text on textTextView, turning expression markers into image
                // spans aligned to the text bottom.
                MoonUtil.identifyFaceExpression(BaseApp.getContext().getApplicationContext(), holder.textTextView, item.getContent(), ImageSpan.ALIGN_BOTTOM);

                // Left rows get the other party's bubble, right rows get the user's own.
                if (type == 0) {
                    holder.msgContextLayout.setBackgroundResource(R.drawable.chat_other_bubbles);
                } else {
                    holder.msgContextLayout.setBackgroundResource(R.drawable.chat_mine_bubbles);
                }
                break;
            case "3":
                holder.msgItemVoiceLayout.setVisibility(View.GONE);
                holder.msgContextLayout.setVisibility(View.GONE);
                holder.textHintLayout.setVisibility(View.GONE);
                holder.vipLayout.setVisibility(View.GONE);

                final String thumbPath = item.getContent();

                holder.mapLayout.setVisibility(View.GONE);
                holder.videoLayout.setVisibility(View.GONE);
                holder.photoImageView.setVisibility(View.VISIBLE);
                holder.photoImageView.setFocusable(true);
                // Glide is called only for a non-empty path.
                if (!TextUtils.isEmpty(thumbPath)) {
                    Glide.with(context).load(thumbPath).into(holder.photoImageView);
                }

                Log.e("MLOG", thumbPath + "");


                holder.photoImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A null path shows a short toast instead of opening the image viewer.
                        if (thumbPath != null) {
                            Intent intent = new Intent(context, ShowImageActivity.class);
                            intent.putExtra("path", thumbPath);
                            context.startActivity(intent);
                        } else {
                            ToastUtils.showShortToast("图片无效");
                        }
                    }
                });

                break;

            case "2":
                holder.mapLayout.setVisibility(View.GONE);
                holder.videoLayout.setVisibility(View.GONE);
                holder.msgContextLayout.setVisibility(View.GONE);
                holder.msgItemVoiceLayout.setVisibility(View.VISIBLE);
                holder.photoImageView.setVisibility(View.GONE);
                holder.recoderTime.setVisibility(View.VISIBLE);
                holder.textHintLayout.setVisibility(View.GONE);
                holder.vipLayout.setVisibility(View.GONE);

                final View finalConvertView = convertView;

                String content = item.getContent();
                if (content.contains("http://")) {
                    content = BaseApp.getProxy().getProxyUrl(content);
                }
                // The result is treated as milliseconds: 20000 shows 20" on the label.
                String audioTime = MediaUtils.getAudioTime(content);
                ViewGroup.LayoutParams lp = holder.msgVoiceLayout.getLayoutParams();
                lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                if (audioTime != null) {
                    holder.recoderTime.setText(Long.parseLong(audioTime) / 1000 + "\"");
                    if (Long.parseLong(audioTime) > 1000 * 8) {
                        // Clips up to 8 seconds keep WRAP_CONTENT. With 20000 ms on a 1080-pixel
                        // screen: 162 + 756 / 60 × (20000 / 2000) = 162 + 12.6 × 10 = 288 pixels.
                        lp.width = (int) (mMinWidth + mMaxWidth / 60f * (Long.parseLong(audioTime) / (1000 * 2)));
                    }
                }

                final String contextVoice = content;

                // finalViewHolder and finalViewType are overwritten on every voice bind, so the
                // completion listener below acts on the voice row bound most recently; the click
                // and the delayed start animate this row's own holder.
                finalViewHolder = holder;
                final View finalConvertView1 = finalConvertView;
                // Restores the icon after a re-bind: the row whose clip is active keeps animating
                // while the player runs, and every other voice row shows the static icon for its
                // side.
                if (!TextUtils.equals(voicePositionVoice, "") && TextUtils.equals(voicePositionVoice, contextVoice)) {
                    if (MediaPlayerManager.isPlaying()) {
                        VoiceAnimUtils.playVoiceAnim(finalViewHolder.recoderAnim, convertView, type);
                    } else {
                        if (type == 0) {
                            finalViewHolder.recoderAnim.setBackgroundResource(R.drawable.ht01_voice03);
                        } else {
                            finalViewHolder.recoderAnim.setBackgroundResource(R.drawable.ht_voice03);
                        }
                    }
                } else {
                    if (type == 0) {
                        finalViewHolder.recoderAnim.setBackgroundResource(R.drawable.ht01_voice03);
                    } else {
                        finalViewHolder.recoderAnim.setBackgroundResource(R.drawable.ht_voice03);
                    }
                }

                finalViewType = type;

                holder.msgVoiceLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same clip tapped again, or nothing active: a running player is stopped
                        // and all rows are redrawn, otherwise this clip starts with its animation
                        // and becomes the active one.
                        if (TextUtils.equals(voicePositionVoice, contextVoice) || TextUtils.equals(voicePositionVoice, "")) {
                            if (MediaPlayerManager.isPlaying()) {
                                if (type == 0) {
                                    holder.recoderAnim.setBackgroundResource(R.drawable.ht01_voice03);
                                } else {
                                    holder.recoderAnim.setBackgroundResource(R.drawable.ht_voice03);
                                }
                                voicePositionVoice = "";
                                MediaPlayerManager.release();
                                // Redraws every row so each voice icon goes back to its static
                                // state now that nothing is active.
                                notifyDataSetChanged();
                            } else {
                                VoiceAnimUtils.playVoiceAnim(holder.recoderAnim, finalConvertView, type);
                                voicePositionVoice = contextVoice;
                                // playerListenter clears the active clip and resets the icon when
                                // playback ends.
                                MediaPlayerManager.playSound(contextVoice, playerListenter);
                            }

                        } else {
                            // another clip is active: stop it, then start this one after a short delay
                            MediaPlayerManager.release();
                            notifyDataSetChanged();
                            // Runs 500 ms after the stop and redraw. removeCallbacks(this) drops
                            // any other pending post of this same runnable, and the clip starts
                            // only while finalViewHolder is set.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    handler.removeCallbacks(this);
                                    if (finalViewHolder != null) {
                                        VoiceAnimUtils.playVoiceAnim(holder.recoderAnim, finalConvertView1, type);
                                        voicePositionVoice = contextVoice;
                                        MediaPlayerManager.playSound(contextVoice, playerListenter);
                                    }
                                }
                            }, 500);
                        }
                    }
                });

                break;
            case "4":
                holder.mapLayout.setVisibility(View.GONE);
                holder.textTextView.setText(item.getContent());
                holder.photoImageView.setVisibility(View.GONE);
                holder.msgItemVoiceLayout.setVisibility(View.GONE);
                holder.msgContextLayout.setVisibility(View.GONE);
                holder.textHintLayout.setVisibility(View.GONE);
                holder.videoLayout.setVisibility(View.VISIBLE);
                holder.vipLayout.setVisibility(View.GONE);

                holder.videoImageView.setFocusable(true);

                // The unproxied path goes to the player activity; videoUrl may be the proxied form
                // and is used only for the thumbnail.
                final String videoPath = item.getContent();

                String videoUrl = videoPath;
                if (videoPath.contains("http://")) {
                    videoUrl = BaseApp.getProxy().getProxyUrl(videoPath);
                }
                if (!TextUtils.isEmpty(videoUrl)) {
                    Log.e("MLOG", videoUrl + ">>>>>>>>>>>>>>>>");
                    if (videoUrl.contains("http://")) {
                        Glide.with(context).load(ImageUtils.getThumbnailBitmapByte(videoUrl)).into(holder.videoImageView);
                    } else {
                        Glide.with(context).load(videoUrl).into(holder.videoImageView);
                    }
                }

                holder.videoPlayIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                          context.startActivity(new Intent(context, VideoActivity.class).putExtra("video", videoPath));
                    }
                });

                break;
            default:
                // Any other msgType sets the text but hides every content section, so the row
                // shows only the avatar and the date.
                holder.mapLayout.setVisibility(View.GONE);
                holder.textTextView.setText(item.getContent());
                holder.photoImageView.setVisibility(View.GONE);
                holder.videoLayout.setVisibility(View.GONE);
                holder.msgItemVoiceLayout.setVisibility(View.GONE);
                holder.msgContextLayout.setVisibility(View.GONE);
                holder.textHintLayout.setVisibility(View.GONE);
                holder.vipLayout.setVisibility(View.GONE);

                break;
        }

        return convertView;
    }

    /**
     * Stored by setOnEventListenter.
     */
    public interface ItemEvent {
        void showVipMsg();
    }

    /**
     * Shared by every voice row. On completion it clears the active clip, resets the icon of
     * finalViewHolder for the side in finalViewType, and redraws all rows so the other rows match.
     */
    MediaPlayer.OnCompletionListener playerListenter = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer player) {
            if (finalViewHolder != null) {
                voicePositionVoice = "";
                if (finalViewType == 0) {
                    finalViewHolder.recoderAnim.setBackgroundResource(R.drawable.ht01_voice03);
                } else {
                    finalViewHolder.recoderAnim.setBackgroundResource(R.drawable.ht_voice03);
                }
                notifyDataSetChanged();
            }
        }
    };


}
