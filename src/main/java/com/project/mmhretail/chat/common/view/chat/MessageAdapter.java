/*
 * Binds chat messages (IMMessage) to ListView rows. Each row uses a left or right layout, chosen
 * by whether the sender id equals the logged-in account id, then shows the sub-layout for the
 * message type string: text, voice, image, video, or one of three hint cards that open other
 * activities. Voice playback is coordinated through shared fields: voicePositionVoice holds the
 * URL of the clip started (empty when idle), MediaPlayerManager holds the player, and
 * finalViewHolder points at the last voice row bound. Playback clicks and clip completion call
 * notifyDataSetChanged so visible voice rows rebind and pick a static or animated icon. Screen
 * width, read in the constructor, bounds voice bubble widths.
 */
package com.project.mmhretail.chat.common.view.chat;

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
import com.project.mmhretail.chat.R;
import com.project.mmhretail.chat.base.BaseApp;
import com.project.mmhretail.chat.common.view.chat.voice.MediaPlayerManager;
import com.project.mmhretail.chat.nurse.CommentActivity;
import com.project.mmhretail.chat.nurse.DoctorInstructionActivity;
import com.project.mmhretail.chat.nurse.SuggestDoctorActivity;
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

public class MessageAdapter extends BaseAdapter {
    /**
     * Held by reference, not copied: the constructor and setList replace it with the caller's
     * list, so the caller's later edits show after notifyDataSetChanged. getCount returns 0 for
     * null; getItem and getView expect a non-null list.
     */
    private List<IMMessage> data = new ArrayList<>();
    /**
     * 屏幕最大语音消息宽度
     */
    private int mMaxWidth;
    /**
     * 屏幕最小语音消息宽度
     */
    private int mMinWidth;
    private Context context;
    boolean isPlay=false;
    int count=0;
    private View view;
    ArrayList<String> mImageList = new ArrayList<>();
    Map<Integer,String> mImageMap = new HashMap<>();
    public MessageAdapter(Context context,List<IMMessage> MessageList) {
        this.context = context;
        this.data = MessageList;
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        // Voice bubble bounds as fractions of screen width, truncated to int. On a 1080 px display
        // mMaxWidth is 756 and mMinWidth is 162. Only clips over 8000 ms use them.
        mMaxWidth = (int) (outMetrics.widthPixels * 0.7f);
        mMinWidth = (int) (outMetrics.widthPixels * 0.15f);

   }

    /**
     * 设置消息
     */
    public void setList(List<IMMessage> mList){
        data = mList;
        // Rebinds the visible rows against the new list; a null list shows no rows.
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
        // Type 1 (own message, right layout) when the sender id matches the logged-in account id,
        // else 0 (left layout). ListView recycles a convertView only among rows of the same type,
        // so getView always gets back a view with the matching left or right layout.
        IMMessage message= getItem(position);
        if (TextUtils.equals(message.getSenderId(), new UserInfoUtils().getAccountId()))
            return 1;
        else
            return 0;
    }

    public void setImageList(ArrayList<String> list){
        mImageList =list;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType returns, 0 and 1.
        return 2;
    }
    public View getHolder(){
        return view;
    }

    /**
     * Stores the view that getHolder returns and triggers a rebind.
     */
    public void setViewHolder(View view){
        this.view = view;
        notifyDataSetChanged();
    }
    /**
     * Playback key: the URL (proxied or raw) of the clip last started, or empty when none. Clicks
     * set and clear it, the completion listener clears it, and getView compares each voice row's
     * URL against it to pick the icon.
     */
    String voicePositionVoice="";
    /**
     * Tied to the looper of the thread that creates the adapter. It runs the 500 ms delayed start
     * when playback switches from one clip to another.
     */
    Handler handler = new Handler();
    /**
     * Reassigned on every bind of a voice row, so these refer to the last voice row bound. The
     * completion listener uses them; the delayed start only checks finalViewHolder for null.
     */
    ViewHolder finalViewHolder;
    int finalViewType;
    /**
     * Read when the rating card is clicked, not when it is bound, so a later setDoctorId also
     * affects rows already on screen. Empty until set.
     */
    String doctorId="";
    public void setDoctorId(String doctorId){
        this.doctorId = doctorId;
    }
    /**
     * Shows the doctor-instruction hint card: the hint layout with itemHealth, the instruction
     * icon, and a click that opens DoctorInstructionActivity with the message content as the data
     * extra. It hides only the text layout and the other two card extras; getView hides
     * item_msg_layout before calling it.
     */
    public void setDoctorInstruct(final IMMessage message,ViewHolder viewHolder) {
        viewHolder.textHintLayout.setVisibility(View.VISIBLE);
        viewHolder.msgContextLayout.setVisibility(View.GONE);
        viewHolder.itemComment.setVisibility(View.GONE);
        viewHolder.itemSuggest.setVisibility(View.GONE);
        viewHolder.itemHealth.setVisibility(View.VISIBLE);
        viewHolder.item_hint_icon.setImageResource(R.drawable.chat_yizhu);
        viewHolder.textHintLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(new Intent(context, DoctorInstructionActivity.class).putExtra("data", message.getContent()));
            }
        });
    }
    /**
     * Same hint card with itemComment and the rating icon. The click passes the message's session
     * id and the current doctorId field to CommentActivity.
     */
    public void setCommentDoctor(final IMMessage message,ViewHolder viewHolder) {
        viewHolder.textHintLayout.setVisibility(View.VISIBLE);
        viewHolder.msgContextLayout.setVisibility(View.GONE);
        viewHolder.itemComment.setVisibility(View.VISIBLE);
        viewHolder.itemSuggest.setVisibility(View.GONE);
        viewHolder.itemHealth.setVisibility(View.GONE);
        viewHolder.item_hint_icon.setImageResource(R.drawable.chat_pingjia);
        viewHolder.textHintLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(new Intent(context, CommentActivity.class).putExtra("sessionId", message.getSessionId()).putExtra("doctorId", doctorId));
            }
        });
    }
    /**
     * Same hint card with itemSuggest. The click passes the message content, under the key
     * doctorsId, to SuggestDoctorActivity.
     */
    public void setDoctorSuggest(final IMMessage message,ViewHolder viewHolder) {
        viewHolder.textHintLayout.setVisibility(View.VISIBLE);
        viewHolder.msgContextLayout.setVisibility(View.GONE);
        viewHolder.itemComment.setVisibility(View.GONE);
        viewHolder.itemHealth.setVisibility(View.GONE);
        viewHolder.itemSuggest.setVisibility(View.VISIBLE);
        viewHolder.item_hint_icon.setImageResource(R.drawable.chat_nurse_doctor);
        viewHolder.textHintLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(new Intent(context, SuggestDoctorActivity.class).putExtra("doctorsId", message.getContent()));
            }
        });
    }
    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {

        final IMMessage item = data.get(position);
        final String voiceContext = item.getContent();
        int type = getItemViewType(position);
        String sendTime = null;
        ViewHolder viewHolder;
        // Inflates the layout for this row's side only when no view is recycled, and stores the
        // ViewHolder as the tag, which recycled views read back. Recycled views keep their earlier
        // visibility, text and listeners, so each case below resets the sub-layouts it depends on.
        if (convertView == null) {
            if (type == 0)
                convertView = LayoutInflater.from(context).inflate(R.layout.msg_item_left, null);
            else
                convertView = LayoutInflater.from(context).inflate(R.layout.msg_item_right, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Avatar loads asynchronously, cropped and made circular. The moren drawable shows while
        // it loads and when loading fails.
        Glide.with(context).load(item.getSenderHeadImg()).centerCrop().placeholder(R.drawable.moren).error(R.drawable.moren).bitmapTransform(new GlideCircleTransform(context)).
                into(viewHolder.userAvatarImageView);
        viewHolder.userNameTextView.setVisibility(View.INVISIBLE);
        try {
            // getTime must be epoch milliseconds as a decimal string. A null or non-numeric value
            // throws, the catch ignores it, and the date text and visibility keep whatever a
            // recycled view last showed. Only the first row shows the date.
            String time = DateFormat.format("yyyy-MM-dd h:mmaa",Long.parseLong(item.getTime())).toString();
            sendTime = time;
            viewHolder.sendDateTextView.setText(sendTime);
            if (position == 0)
                viewHolder.sendDateTextView.setVisibility(View.VISIBLE);
            else
                viewHolder.sendDateTextView.setVisibility(View.GONE);
        } catch (Exception e) {
        }
        //6:医嘱,-1:评价医生,5:推荐医生
        viewHolder.item_msg_layout.setVisibility(View.VISIBLE);
        // item_msg_layout was made visible above for every type, so the three hint cases hide it
        // again. The type is compared as a string, and a null type throws NullPointerException
        // from the switch.
        switch (item.getMsgType()) {
            case "6":
                viewHolder.item_msg_layout.setVisibility(View.GONE);
                setDoctorInstruct(item,viewHolder);
                break;
            case "-1":
                viewHolder.item_msg_layout.setVisibility(View.GONE);
                setCommentDoctor(item,viewHolder);
                break;
            case "5":
                viewHolder.item_msg_layout.setVisibility(View.GONE);
                setDoctorSuggest(item,viewHolder);
                break;
            // Text: hides every other content layout, renders the content with emoji through
            // MoonUtil, and picks the bubble background by side.
            case "1"://文字
                viewHolder.msgItemVoiceLayout.setVisibility(View.GONE);
                viewHolder.msgContextLayout.setVisibility(View.VISIBLE);
                viewHolder.textHintLayout.setVisibility(View.GONE);
                viewHolder.vipLayout.setVisibility(View.GONE);
                viewHolder.mapLayout.setVisibility(View.GONE);
                viewHolder.photoImageView.setVisibility(View.GONE);
                viewHolder.videoLayout.setVisibility(View.GONE);
                viewHolder.msgMapImage.setVisibility(View.GONE);
                MoonUtil.identifyFaceExpression(BaseApp.getContext().getApplicationContext(), viewHolder.textTextView,
                        item.getContent(), ImageSpan.ALIGN_BOTTOM);
                if (type == 0) {
                    viewHolder.msgContextLayout.setBackgroundResource(R.drawable.chat_other_bubbles);
                } else {
                    viewHolder.msgContextLayout.setBackgroundResource(R.drawable.chat_mine_bubbles);
                }
                break;
            case "2"://语音
                viewHolder.mapLayout.setVisibility(View.GONE);
                viewHolder.videoLayout.setVisibility(View.GONE);
                viewHolder.msgContextLayout.setVisibility(View.GONE);
                viewHolder.msgItemVoiceLayout.setVisibility(View.VISIBLE);
                viewHolder.photoImageView.setVisibility(View.GONE);
                viewHolder.recoderTime.setVisibility(View.VISIBLE);
                viewHolder.textHintLayout.setVisibility(View.GONE);
                viewHolder.vipLayout.setVisibility(View.GONE);
                String proxyUrl="";
                if(voiceContext.contains("http://")){
                    proxyUrl = BaseApp.getProxy().getProxyUrl(voiceContext);
                }else{
                    proxyUrl =voiceContext;
                }
                //   获取语音时长时间
                String ringDuring = MediaUtils.getAudioTime(proxyUrl);
                // Width is reset to wrap_content on every bind so a recycled row doesn't keep the
                // wider width of an earlier long clip.
                ViewGroup.LayoutParams lp = viewHolder.msgVoiceLayout.getLayoutParams();
                lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                // ringDuring is in milliseconds. When it is null, recoderTime keeps the text from
                // the row's previous bind.
                if (ringDuring != null) {
                    // Shown as whole seconds through integer division: 20000 ms gives 20" and 999
                    // ms gives 0".
                    viewHolder.recoderTime.setText(Long.parseLong(ringDuring) / 1000 + "\"");
                    //语音超过 8000 ms 时按时长加宽布局
                    // Clips over 8000 ms widen as mMinWidth + mMaxWidth / 60 * (ms / 2000), using
                    // integer division. On a 1080 px screen, 20000 ms gives 162 + 12.6 * 10 = 288
                    // px. Shorter clips keep the layout's wrap_content.
                    if (Long.parseLong(ringDuring) > 8000) {
                        lp.width = (int) (mMinWidth + mMaxWidth / 60f
                                * (Long.parseLong(ringDuring) / 2000));
                    }
                }
                //根据播放状态设置语音动画
                final String contextVoice = proxyUrl;
                // Captured for the click listener. Its tag is read again at click time to find the
                // holder whose icon animates.
                final View finalConvertView = convertView;
                finalViewHolder=viewHolder;
                // The icon animates only when this row's URL equals voicePositionVoice and the
                // player is playing; otherwise the row shows the static icon for its side. Rows
                // sharing the same URL all match.
                if (TextUtils.equals(voicePositionVoice, ""))
                    if (type == 0)
                        finalViewHolder.recoderAnim.setBackgroundResource(R.drawable.ht01_voice03);
                    else
                        finalViewHolder.recoderAnim.setBackgroundResource(R.drawable.ht_voice03);
                else if(TextUtils.equals(voicePositionVoice, contextVoice)){
                    if (MediaPlayerManager.isPlaying()) {
                        VoiceAnimUtils.playVoiceAnim(finalViewHolder.recoderAnim, finalConvertView, type);
                    } else {
                        if (type == 0)
                            finalViewHolder.recoderAnim.setBackgroundResource(R.drawable.ht01_voice03);
                        else
                            finalViewHolder.recoderAnim.setBackgroundResource(R.drawable.ht_voice03);
                    }
                }else{
                    if (type == 0)
                        finalViewHolder.recoderAnim.setBackgroundResource(R.drawable.ht01_voice03);
                    else
                        finalViewHolder.recoderAnim.setBackgroundResource(R.drawable.ht_voice03);
                }
                finalViewType=type;
                viewHolder.msgVoiceLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Three outcomes. If another clip is the key, it is stopped, rows rebind,
                        // and this clip starts after 500 ms. Otherwise, if the player is playing
                        // (this clip, or any clip while the key is empty), playback stops and the
                        // key is cleared. Otherwise this row animates and plays at once.
                        if (!TextUtils.equals(voicePositionVoice, contextVoice)&&!TextUtils.equals(voicePositionVoice, "")) {
                            MediaPlayerManager.release();
                            notifyDataSetChanged();
                            // The delay lets the rebind queued by notifyDataSetChanged run first,
                            // while the key still names the old clip, before this row starts
                            // animating.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    handler.removeCallbacks(this);
                                    // Only checks that some voice row has been bound. The
                                    // animation target is the holder tagged on this row's view.
                                    if(finalViewHolder!=null) {
                                        VoiceAnimUtils.playVoiceAnim(((ViewHolder) finalConvertView.getTag()).recoderAnim, finalConvertView, type);
                                        voicePositionVoice = contextVoice;
                                        // playerListenter clears the key and resets the icon when
                                        // the clip ends.
                                        MediaPlayerManager.playSound(contextVoice, playerListenter);
                                    }
                                }
                            }, 500);
                        }else if(MediaPlayerManager.isPlaying()){
                            // Resets the icon of finalViewHolder, the last voice row bound, using
                            // the clicked row's side. The rebind then shows the static icon on
                            // each rebound voice row, since the key is empty.
                            if (type==0)
                                finalViewHolder.recoderAnim.setBackgroundResource(R.drawable.ht01_voice03);
                            else
                                finalViewHolder.recoderAnim.setBackgroundResource(R.drawable.ht_voice03);
                            voicePositionVoice="";
                            MediaPlayerManager.release();
                            notifyDataSetChanged();
                        }else {
                            VoiceAnimUtils.playVoiceAnim(((ViewHolder) finalConvertView.getTag()).recoderAnim, finalConvertView, type);
                            voicePositionVoice = contextVoice;
                            MediaPlayerManager.playSound(contextVoice, playerListenter);
                        }
                    }
                });
                break;
            // Image: the content is the image path or URL, and Glide loads it only when it is
            // non-empty.
            case "3"://图片
                viewHolder.msgItemVoiceLayout.setVisibility(View.GONE);
                viewHolder.msgContextLayout.setVisibility(View.GONE);
                viewHolder.textHintLayout.setVisibility(View.GONE);
                viewHolder.vipLayout.setVisibility(View.GONE);
                String image = voiceContext;
                viewHolder.mapLayout.setVisibility(View.GONE);
                viewHolder.videoLayout.setVisibility(View.GONE);
                viewHolder.photoImageView.setVisibility(View.VISIBLE);
                viewHolder.photoImageView.setFocusable(true);
                if (!TextUtils.isEmpty(image)) {
                    Glide.with(context).load(image).into(viewHolder.photoImageView);
                }
                Log.e("MLOG",image+"");
                final String thumbPath = image;
                viewHolder.photoImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A null path shows a toast. An empty string still opens
                        // ShowImageActivity, passing it as the path extra.
                        if (thumbPath != null) {
                            Intent intent1 = new Intent(context, ShowImageActivity.class);
                            intent1.putExtra("path", thumbPath);
                           context.startActivity(intent1);
                        } else {
                            ToastUtils.showShortToast("图片无效");
                        }
                    }
                });
                break;
            case "4"://视频
                viewHolder.mapLayout.setVisibility(View.GONE);
                viewHolder.textTextView.setText(item.getContent());
                viewHolder.photoImageView.setVisibility(View.GONE);
                viewHolder.msgItemVoiceLayout.setVisibility(View.GONE);
                viewHolder.msgContextLayout.setVisibility(View.GONE);
                viewHolder.textHintLayout.setVisibility(View.GONE);
                viewHolder.videoLayout.setVisibility(View.VISIBLE);
                viewHolder.vipLayout.setVisibility(View.GONE);
                viewHolder.videoImageView.setFocusable(true);
                final String url = item.getContent();
                String videoUrl="";
                if(url.contains("http://")){
                    videoUrl = BaseApp.getProxy().getProxyUrl(url);
                }else{
                    videoUrl =url;
                }
                if (!TextUtils.isEmpty(videoUrl)) {
                    Log.e("MLOG",videoUrl+">>>>>>>>>>>>>>>>");
                    if(videoUrl.contains("http://")) {
                        Glide.with(context).load(ImageUtils.getThumbnailBitmapByte(videoUrl)).into(viewHolder.videoImageView);
                    }else {
                        Glide.with(context).load(videoUrl).into(viewHolder.videoImageView);
                    }
                }
                viewHolder.videoPlayIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the original content, not the proxied URL, as the video extra.
                        context.startActivity(new Intent(context,VideoActivity.class).putExtra("video",url));
                    }
                });
                break;
            // Unknown types hide every content layout and the hint card while item_msg_layout
            // stays visible, leaving the row without message content.
            default:
                viewHolder.mapLayout.setVisibility(View.GONE);
                viewHolder.textTextView.setText(item.getContent());
                viewHolder.photoImageView.setVisibility(View.GONE);
                viewHolder.videoLayout.setVisibility(View.GONE);
                viewHolder.msgItemVoiceLayout.setVisibility(View.GONE);
                viewHolder.msgContextLayout.setVisibility(View.GONE);
                viewHolder.textHintLayout.setVisibility(View.GONE);
                viewHolder.vipLayout.setVisibility(View.GONE);
                break;
        }
        return convertView;
    }

    /**
     * One listener serves every clip the adapter starts. On completion it clears the key, resets
     * finalViewHolder's icon using finalViewType, then rebinds so other voice rows drop their
     * animation too. If no voice row has been bound yet, it does nothing.
     */
    MediaPlayer.OnCompletionListener playerListenter = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            if(finalViewHolder!=null) {
                voicePositionVoice = "";
                if (finalViewType == 0)
                    finalViewHolder.recoderAnim.setBackgroundResource(R.drawable.ht01_voice03);
                else
                    finalViewHolder.recoderAnim.setBackgroundResource(R.drawable.ht_voice03);
                notifyDataSetChanged();
            }
        }
    };
    /**
     * VIP点击监听
     */
    ItemEvent mListenter;
    public interface ItemEvent{
         void showVipMsg();
    }

    /**
     * Stores the VIP callback, replacing any earlier one.
     */
    public void setOnEventListenter(ItemEvent listenter){
        this.mListenter = listenter;
    }
}
