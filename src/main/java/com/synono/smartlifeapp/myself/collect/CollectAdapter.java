/*
 * Binds a list of collected articles to RecyclerView rows. Each bind sets the title and summary
 * text, loads the photo with Glide, and attaches a click listener that starts
 * HomeDayDetailsActivity with the whole record. The list is the caller's own, so the count and
 * rows follow it once the RecyclerView is notified.
 */
package com.synono.smartlifeapp.myself.collect;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.project.mmhretail.chat.common.adapter.BaseRecycleViewAdapter;
import com.synono.smartlifeapp.R;
import com.synono.smartlifeapp.childcare.HomeDayDetailsActivity;
import com.synono.smartlifeapp.childcare.model.ArticleListBean;

import java.util.List;

/**
 * The collected articles: picture, title and summary per row; tapping one opens it in
 * HomeDayDetailsActivity.
 */
public class CollectAdapter extends BaseRecycleViewAdapter {
    private final List<ArticleListBean> mList;
    private final Context mContext;

    public CollectAdapter(List<ArticleListBean> list, Context context) {
        this.mList = list;
        this.mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_article_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // Final so the listener captures this row's article; a rebound holder gets a new listener.
        final ArticleListBean bean = mList.get(position);
        viewHolder.itemTitle.setText(bean.getTitle());
        viewHolder.itemContext.setText(bean.getAdDesc());
        // centerCrop fills the image view and crops the edges; moren shows until the photo
        // arrives.
        Glide.with(mContext).load(bean.getPhoto()).centerCrop().placeholder(R.drawable.moren).into(viewHolder.itemIcon);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The article goes as the "bean" extra. This compiles only because ArticleListBean
                // is Serializable or Parcelable.
                mContext.startActivity(new Intent(mContext, HomeDayDetailsActivity.class).putExtra("bean", bean));
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reads the live list, so its size must match what was last reported to the RecyclerView.
        return mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView itemIcon;
        final TextView itemTitle;
        final TextView itemContext;

        ViewHolder(View view) {
            super(view);
            itemIcon = (ImageView) view.findViewById(R.id.item_icon);
            itemTitle = (TextView) view.findViewById(R.id.item_title);
            itemContext = (TextView) view.findViewById(R.id.item_context);
        }
    }
}
