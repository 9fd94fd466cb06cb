/*
 * Fills item_chose_people_layout rows from ChosePeopleBean items, each with a title and a
 * drawable. The click handler switches on the title captured at bind time. The list's titles must
 * therefore match the three case labels exactly for a tap to open anything, and any other title
 * makes the tap do nothing. The nurse and family-carer rows open the same ChatListActivity and
 * differ only in the "url" extra.
 */
package com.project.mmhretail.chat.nurse;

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

import com.project.mmhretail.chat.R;
import com.project.mmhretail.chat.common.adapter.BaseRecycleViewAdapter;
import com.project.mmhretail.chat.nurse.leavechat.DoctorListActivity;
import com.project.mmhretail.chat.nurse.model.ChosePeopleBean;

import java.util.List;

/**
 * The kinds of professional to consult (医生, 护士, 家庭护理师), each with its icon. A tap opens
 * that kind's list: doctors get DoctorListActivity (doctor list plus my leave messages); nurses
 * and family carers get ChatListActivity with the kind as its title and its list endpoint.
 */
public class ChosePeopleAdapter extends BaseRecycleViewAdapter {
    /**
     * Sent as the "url" extra for the 护士 row. The constant below goes with the 家庭护理师 row.
     */
    static final String NURSE_LIST_URL = "http://api.example/appService/nurseList";
    static final String FAMILY_PROTECTER_LIST_URL = "http://api.example/appService/familyProtecterList";

    List<ChosePeopleBean> mList;
    Context mContext;

    public ChosePeopleAdapter(List<ChosePeopleBean> list, Context context) {
        this.mList = list;
        this.mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_chose_people_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // Final so the click listener reads the title captured when this row was bound.
        final String title = mList.get(position).getTitle();
        viewHolder.itemTitle.setText(title);
        // getItemDrawable is used as a drawable resource id.
        viewHolder.itemIcon.setImageResource(mList.get(position).getItemDrawable());
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A String switch compares with equals, so a title that differs by a space or
                // wording matches no case.
                switch (title) {
                    case "医生":
                        // The doctor screen gets no extras; it picks its own lists.
                        mContext.startActivity(new Intent(mContext, DoctorListActivity.class));
                        break;
                    case "护士":
                        mContext.startActivity(new Intent(mContext, ChatListActivity.class)
                                .putExtra("type", title)
                                .putExtra("url", NURSE_LIST_URL));
                        break;
                    case "家庭护理师":
                        mContext.startActivity(new Intent(mContext, ChatListActivity.class)
                                .putExtra("type", title)
                                .putExtra("url", FAMILY_PROTECTER_LIST_URL));
                        break;
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // One row per bean.
        return mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_icon)
        ImageView itemIcon;
        @BindView(R.id.item_title)
        TextView itemTitle;

        ViewHolder(View view) {
            super(view);
            // Binds itemIcon and itemTitle from the row's ids.
            ButterKnife.bind(this, view);
        }
    }
}
