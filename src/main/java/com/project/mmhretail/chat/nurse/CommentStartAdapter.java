/*
 * Shows a list of CommentStartBean flags as checkboxes, one per item, checked when the bean's
 * isStart is true. Taps are not applied here. Each row forwards its position to the
 * ItemEventListenter set through setItemEvent, and the checkboxes only change to match mList when
 * rows are rebound.
 */
package com.project.mmhretail.chat.nurse;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.project.mmhretail.chat.R;
import com.project.mmhretail.chat.common.adapter.BaseRecycleViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class CommentStartAdapter extends BaseRecycleViewAdapter {
    List<CommentStartBean> mList = new ArrayList<>();
    Context mContext;
    ItemEventListenter mListenter;

    public CommentStartAdapter(List<CommentStartBean> list, Context context) {
        this.mList = list;
        this.mContext = context;
    }

    /**
     * The list is swapped without notifyDataSetChanged, so the caller must trigger a refresh for
     * rows to change.
     */
    public void setmList(List<CommentStartBean> list) {
        this.mList = list;
    }

    public List<CommentStartBean> getList() {
        return mList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_comment_start_layout, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    public void setItemEvent(ItemEventListenter listenter) {
        this.mListenter = listenter;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.itemStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setItemEvent must be called before any tap, or mListenter is null here. The
                // position is the one captured at bind time.
                mListenter.start(position);
            }
        });
        Log.e("MLOG", mList.get(position).isStart() + "");
        // setChecked does not fire the click listener, so binding never reports a tap.
        viewHolder.itemStart.setChecked(mList.get(position).isStart());
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public interface ItemEventListenter {
        void start(int position);
    }

    int savePosition;

    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.item_start)
        CheckBox itemStart;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
