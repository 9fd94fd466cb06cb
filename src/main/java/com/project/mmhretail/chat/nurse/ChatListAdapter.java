/*
 * Binds chat contact rows into a RecyclerView: name, job, status button, avatar, profile text,
 * comment count and, for the doctor type, a price. setList counts rows that are both online and
 * working, and plays a short sound when that count grows past the previous list's count. The
 * status button's label decides what a click does. Asking a doctor goes back to the activity
 * through ItemEventListenter for a session check. Asking other types opens the chat directly.
 * Offline contacts that accept messages open the message screen.
 */
package com.project.mmhretail.chat.nurse;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.project.mmhretail.chat.R;
import com.project.mmhretail.chat.common.adapter.BaseRecycleViewAdapter;
import com.project.mmhretail.chat.nurse.leavechat.LeaveChatActivity;
import com.project.mmhretail.chat.nurse.model.ChatListItemBean;
import com.project.mmhretail.chat.utils.GlideCircleTransform;
import com.project.mmhretail.chat.utils.MediaPlayerUtils;
import com.project.mmhretail.chat.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class ChatListAdapter extends BaseRecycleViewAdapter {
    /**
     * Starts as the caller's list. setList swaps in another list, never null, instead of changing
     * this one.
     */
    List<ChatListItemBean> mList = new ArrayList<>();
    Context mContext;
    String mType = "";
    ItemEventListenter mListenter;

    public ChatListAdapter(List<ChatListItemBean> list, Context context) {
        mList = list;
        mContext = context;
    }

    public List<ChatListItemBean> getList() {
        return mList;
    }

    public void setType(String type) {
        mType = type;
        notifyDataSetChanged();
    }

    /**
     * Online-and-working count from the last setList, used to notice contacts that have just come
     * online.
     */
    int count = 0;

    public void setList(List<ChatListItemBean> list) {
        int onlineCount = 0;
        if (list != null && list.size() != 0) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getOnlineStatus() == 1 && list.get(i).getWorkStatus() == 1) {
                    onlineCount++;
                }
            }
        }
        //给定播声音的时机 1.当前列表不为空，2.当onlineCount不为0 3.当count小于onlineCount 的时候
        if (mList.size() != 0 && onlineCount != 0 && count < onlineCount) {
            Log.e("MLOG", "playVoice>>>>>>>>>>>>");
            playVoice();
        }
        // Example: count is 2 and the new list has 3 online-and-working rows while the current
        // list is not empty. 2 < 3, so the sound plays and count becomes 3; a later list that
        // again has 3 stays silent. On the first load the list is still empty, so nothing plays,
        // but count is still recorded.
        count = onlineCount;
        mList = list != null ? list : new ArrayList<ChatListItemBean>();
        notifyDataSetChanged();
    }

    public void playVoice() {
        // Plays the bundled msg_online raw resource through an android.resource uri. The
        // completion callback is empty.
        String uri = "android.resource://" + mContext.getPackageName() + "/" + R.raw.msg_online;
        MediaPlayerUtils.playSound(uri, new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaplayer) {

            }
        });
    }

    /**
     * Lets the activity handle the doctor session check for a row position.
     */
    public interface ItemEventListenter {
        void judgeSession(int position);
    }

    public void setItemEvent(ItemEventListenter listenter) {
        mListenter = listenter;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_msglist_layout, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder1, int position) {
        final ViewHolder viewHolder = (ViewHolder) viewHolder1;
        // When nickName is missing, the nickname value is copied into it, so later readers of
        // getNickName, such as the activity after a session check, still get a name.
        if (mList.get(position).getNickName() != null) {
            viewHolder.itemName.setText(mList.get(position).getNickName());
        } else {
            mList.get(position).setNickName(mList.get(position).getNickname());
            viewHolder.itemName.setText(mList.get(position).getNickname());
        }
        // Job falls back to subordinate and then to empty text, so a recycled row never keeps the
        // previous contact's job.
        if (mList.get(position).getJob() != null) {
            viewHolder.itemJob.setText(mList.get(position).getJob());
        } else if (mList.get(position).getSubordinate() != null) {
            viewHolder.itemJob.setText(mList.get(position).getSubordinate() + "");
        } else {
            viewHolder.itemJob.setText("");
        }
        // Online and working shows the ask label. Otherwise, supportMessage 0 shows the resting
        // label; any other value shows the leave-message label on the online background.
        if (mList.get(position).getOnlineStatus() == 1 && mList.get(position).getWorkStatus() == 1) {//1为在线
            viewHolder.itemState.setText("问Ta");
            viewHolder.itemState.setTextColor(mContext.getResources().getColor(R.color.white));
            viewHolder.itemState.setBackgroundResource(R.drawable.chat_online);
        } else {
            if (mList.get(position).getSupportMessage() == 0) {
                viewHolder.itemState.setTextColor(mContext.getResources().getColor(R.color.white));
                viewHolder.itemState.setText("休息中");
                viewHolder.itemState.setBackgroundResource(R.drawable.chat_offline);
            } else {
                viewHolder.itemState.setText("留言");
                viewHolder.itemState.setTextColor(mContext.getResources().getColor(R.color.white));
                viewHolder.itemState.setBackgroundResource(R.drawable.chat_online);
            }
        }
        Glide.with(mContext).load(mList.get(position).getHeadImg())
                .bitmapTransform(new GlideCircleTransform(mContext))
                .error(R.drawable.touxiang)
                .into(viewHolder.itemIcon);
        // Tapping anywhere else on the row opens the detail page with the whole bean and the list
        // type.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //开启详细界面
                mContext.startActivity(new Intent(mContext, PeopleDetailActivity.class)
                        .putExtra("bean", mList.get(position))
                        .putExtra("type", mType));
            }
        });
        viewHolder.itemState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The switch matches on the label set in the status block above, so the case
                // strings must stay identical to those texts.
                switch (viewHolder.itemState.getText().toString()) {
                    case "问Ta":
                        //根据用户类型判断是哪个接口
                        if (TextUtils.equals(mType, "医生")) {
                            mListenter.judgeSession(position);
                        } else {
                            mContext.startActivity(new Intent(mContext, NurseActivity.class)
                                    .putExtra("receiverId", mList.get(position).getfAccountId())
                                    .putExtra("doctorId", mList.get(position).getId() + "")
                                    .putExtra("name", viewHolder.itemName.getText().toString()));
                        }
                        break;
                    case "休息中":
                        ToastUtils.showShortToast("休息中...");
                        break;
                    case "留言":
                        // A new message starts with an empty baseLeaveMessageId.
                        mContext.startActivity(new Intent(mContext, LeaveChatActivity.class)
                                .putExtra("receiverId", mList.get(position).getfAccountId())
                                .putExtra("baseLeaveMessageId", "")
                                .putExtra("name", viewHolder.itemName.getText().toString()));
                        break;
                }
            }
        });
        //profiles = 简介
        if (mList.get(position).getProfiles() != null) {
            viewHolder.itemContext.setText(mList.get(position).getProfiles());
        } else {
            viewHolder.itemContext.setText("");
        }
        // Counts over 9999 are capped: 12000 shows as 9999+, while 9999 shows as it is.
        if (mList.get(position).getReceptionTims() > 9999) {
            viewHolder.itemCommentCount.setText("9999+评论");
        } else {
            viewHolder.itemCommentCount.setText(mList.get(position).getReceptionTims() + "评论");
        }
        //价格,仅医生显示
        if (TextUtils.equals(mType, "医生")) {
            viewHolder.itemPrice.setVisibility(View.VISIBLE);
            viewHolder.itemPrice.setText("¥" + mList.get(position).getConsultationFee());
        } else {
            viewHolder.itemPrice.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Row views, bound in the constructor from item_msglist_layout.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_icon)
        ImageView itemIcon;
        @BindView(R.id.item_name)
        TextView itemName;
        @BindView(R.id.item_state)
        TextView itemState;
        @BindView(R.id.item_job)
        TextView itemJob;
        @BindView(R.id.item_comment_count)
        TextView itemCommentCount;
        @BindView(R.id.item_price)
        TextView itemPrice;
        @BindView(R.id.item_context)
        TextView itemContext;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
