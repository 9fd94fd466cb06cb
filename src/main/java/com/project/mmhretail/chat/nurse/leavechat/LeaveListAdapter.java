/*
 * Shows the list of leave-message conversations in a RecyclerView. Each row gets a circular
 * avatar, the nickname, the creation time and a preview of the last message, and tapping a row
 * opens LeaveChatActivity for that conversation. ViewHolder fills its fields through ButterKnife
 * when it is created, and setList swaps the backing list and redraws every row.
 */
package com.project.mmhretail.chat.nurse.leavechat;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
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
import com.project.mmhretail.chat.nurse.leavechat.model.LeaveListBean;
import com.project.mmhretail.chat.utils.GlideCircleTransform;

import java.util.ArrayList;
import java.util.List;

public class LeaveListAdapter extends BaseRecycleViewAdapter {
    /**
     * The constructor replaces this empty list with its argument; getItemCount calls size() on it,
     * so the list passed in must not be null.
     */
    List<LeaveListBean> mList = new ArrayList<LeaveListBean>();
    Context mContext;


    public LeaveListAdapter(List<LeaveListBean> lsit, Context context) {
        this.mList = lsit;
        this.mContext = context;
    }

    public void setList(List<LeaveListBean> lsit) {
        this.mList = lsit;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_leave_layout, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;

        // Avatar URL is loaded and cropped to a circle; if loading fails, the default drawable is
        // shown instead.
        Glide.with(mContext).load(mList.get(position).getHeadImg()).error(R.drawable.moren).bitmapTransform(new GlideCircleTransform(mContext)).into(viewHolder.itemIcon);
        viewHolder.itemName.setText(mList.get(position).getNickName());
        viewHolder.itemTime.setText(mList.get(position).getCreateTime());
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the conversation screen with its message id and nickname as extras, read
                // from the item at the position captured when this row was bound.
                mContext.startActivity(new Intent(mContext, LeaveChatActivity.class)
                        .putExtra("baseLeaveMessageId", mList.get(position).getBaseLeaveMessageId())
                        .putExtra("name", mList.get(position).getNickName()));
            }
        });


        // Starts empty so that a msgType matching none of the cases clears any preview left on a
        // recycled row.
        String content = "";

        // Type "1" previews the last message text; types "2", "3" and "4" show fixed bracketed
        // labels instead of their content.
        switch (mList.get(position).getMsgType()) {
            case "1":
                content = mList.get(position).getLastMessage();
                break;
            case "2":
                content = "[语音]";
                break;
            case "3":
                content = "[图片]";
                break;
            case "4":
                content = "[视频]";
                break;
        }

        viewHolder.itemContent.setText(content);
    }


    @Override
    public int getItemCount() {
        return mList.size();
    }


    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_icon)
        ImageView itemIcon;
        @BindView(R.id.item_name)
        TextView itemName;
        @BindView(R.id.item_time)
        TextView itemTime;
        @BindView(R.id.item_content)
        TextView itemContent;

        ViewHolder(View view) {
            super(view);
            // Fills the @BindView fields through LeaveListAdapter$ViewHolder_ViewBinding, which
            // throws if any of the four ids is missing from the row layout.
            ButterKnife.bind(this, view);
        }
    }
}
