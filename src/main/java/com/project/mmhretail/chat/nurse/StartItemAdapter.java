/*
 * Shows a row of CheckBox stars built from CommentStartBean items. Each star is checked when its
 * bean's isStart is true. The adapter keeps its own copy of the list given at construction, so
 * later adds, removes or clears on the caller's list don't reach it. Showing a different rating
 * therefore needs a new adapter.
 */
package com.project.mmhretail.chat.nurse;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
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

/**
 * A review's star row, read-only: one star per bean, lit when the bean is.
 */
public class StartItemAdapter extends BaseRecycleViewAdapter {
    List<CommentStartBean> mList;
    Context mContext;

    public StartItemAdapter(List<CommentStartBean> list, Context context) {
        // A copy: CommentItemAdapter refills one shared list for every review row.
        this.mList = new ArrayList<>(list);
        this.mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_comment_start_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // Draws each star lit or unlit from its bean, so beans true, true, false give two lit
        // stars then one dim.
        viewHolder.itemStart.setChecked(mList.get(position).isStart());
        // Taps must not toggle a shown rating.
        viewHolder.itemStart.setClickable(false);
    }

    @Override
    public int getItemCount() {
        // The star count equals the bean count in the copy, so five beans give five stars.
        return mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_start)
        CheckBox itemStart;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
