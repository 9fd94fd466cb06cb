/*
 * Shows a fixed list of picture address strings as a vertical stack of
 * item_introduce_details_layout rows, one ImageView per entry. Glide loads each address into its
 * row when the row is bound.
 */
package com.synono.smartlifeapp.selection.introduce;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.project.mmhretail.chat.common.adapter.BaseRecycleViewAdapter;
import com.synono.smartlifeapp.R;

import java.util.List;

/**
 * A product's introduction pictures (file:///android_asset/... addresses), one below the other.
 */
public class IntroduceDetailsAdapter extends BaseRecycleViewAdapter {
    /**
     * Final and never replaced, so the row count is always its size.
     */
    private final List<String> mList;
    private final Context mContext;

    public IntroduceDetailsAdapter(List<String> list, Context context) {
        this.mList = list;
        this.mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_introduce_details_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Glide loads off the main thread. When a recycled row is rebound, it replaces the earlier
        // request on the same ImageView, so a fast scroll does not leave a stale picture.
        Glide.with(mContext).load(mList.get(position)).into(((ViewHolder) holder).itemIcon);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView itemIcon;

        ViewHolder(View view) {
            super(view);
            itemIcon = (ImageView) view.findViewById(R.id.item_icon);
        }
    }
}
