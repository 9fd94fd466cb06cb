/*
 * Binds a list of conversation records to RecyclerView rows. Each bind fills in the name, a
 * last-message preview from lastMessage, a formatted time from time, and a circular avatar loaded
 * with Glide. It then sets a click listener that starts ChatRecordDetailsActivity with the session
 * id and nickname. The adapter reads the caller's list directly, so changes to it show only after
 * the RecyclerView is notified.
 */
package com.synono.smartlifeapp.myself.chat;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.project.mmhretail.chat.common.adapter.BaseRecycleViewAdapter;
import com.project.mmhretail.chat.utils.GlideCircleTransform;
import com.synono.smartlifeapp.R;
import com.synono.smartlifeapp.myself.chat.model.ChatRecordBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The recorded conversations: the other side's picture and name, the last message and its time.
 * Tapping one opens its messages in ChatRecordDetailsActivity.
 */
public class ChatRecordAdapter extends BaseRecycleViewAdapter {
    private final List<ChatRecordBean> mList;
    private final Context mContext;

    public ChatRecordAdapter(List<ChatRecordBean> list, Context context) {
        this.mList = list;
        this.mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_chat_record_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // Final so the click listener below captures this row's record. Rebinding the holder
        // replaces the listener with one for the new record.
        final ChatRecordBean bean = mList.get(position);
        viewHolder.itemName.setText(bean.getSenderNickName());
        viewHolder.itemContext.setText(lastMessage(bean));
        viewHolder.itemTime.setText(time(bean.getUpdateTime()));
        // touxiang shows while loading and when the load fails, so a missing or bad headImg still
        // yields a default avatar.
        Glide.with(mContext).load(bean.getHeadImg()).bitmapTransform(new GlideCircleTransform(mContext))
                .placeholder(R.drawable.touxiang).error(R.drawable.touxiang).into(viewHolder.itemIcon);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Extras go under the keys "sessionId" and "senderNickName"; renaming them here
                // breaks any reader of those keys.
                mContext.startActivity(new Intent(mContext, ChatRecordDetailsActivity.class)
                        .putExtra("sessionId", bean.getSessionId())
                        .putExtra("senderNickName", bean.getSenderNickName()));
            }
        });
    }

    /** Text messages as they are; other kinds by name. */
    private static String lastMessage(ChatRecordBean bean) {
        // Codes "2", "3" and "4" show a placeholder label. Any other code, including "1" and null,
        // shows lastMessage as it is.
        if (TextUtils.equals(bean.getMsgType(), "2")) {
            return "[语音]";
        } else if (TextUtils.equals(bean.getMsgType(), "3")) {
            return "[图片]";
        } else if (TextUtils.equals(bean.getMsgType(), "4")) {
            return "[视频]";
        }
        return bean.getLastMessage();
    }

    /** Epoch milliseconds as "yyyy-MM-dd HH:mm"; other text as it is. */
    private static String time(String millis) {
        try {
            // Example: "1000" parses to one second past the epoch and is formatted in the device's
            // default time zone. Text such as "" or an already formatted date throws
            // NumberFormatException and is returned unchanged.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(Long.parseLong(millis)));
        } catch (NumberFormatException e) {
            return millis;
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView itemIcon;
        final TextView itemName;
        final TextView itemContext;
        final TextView itemTime;

        ViewHolder(View view) {
            super(view);
            itemIcon = (ImageView) view.findViewById(R.id.item_icon);
            itemName = (TextView) view.findViewById(R.id.item_name);
            itemContext = (TextView) view.findViewById(R.id.item_context);
            itemTime = (TextView) view.findViewById(R.id.item_time);
        }
    }
}
