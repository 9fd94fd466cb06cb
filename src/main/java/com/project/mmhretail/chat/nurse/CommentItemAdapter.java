/*
 * Shows comment entries in a RecyclerView, one row per EvaluateListItemBean, with the commenter's
 * avatar, name, text and five stars for the score. Only the first row shows the header with the
 * total comment count, which callers set separately through setCommentCount. For each row,
 * onBindViewHolder rebuilds the shared starList from that item's score. It then hands that list to
 * a new StartItemAdapter inside a nested horizontal RecyclerView.
 */
package com.project.mmhretail.chat.nurse;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.project.mmhretail.chat.R;
import com.project.mmhretail.chat.common.adapter.BaseRecycleViewAdapter;
import com.project.mmhretail.chat.nurse.model.EvaluateListItemBean;
import com.project.mmhretail.chat.utils.GlideCircleTransform;

import java.util.ArrayList;
import java.util.List;

public class CommentItemAdapter extends BaseRecycleViewAdapter {
    List<EvaluateListItemBean> mList=new ArrayList<>();
    /**
     * Five star flags shared by all rows; each bind replaces the list, so it only reflects the row
     * bound last.
     */
    List<CommentStartBean> starList=new ArrayList<>();
    Context mContext;
    int comment_count;
    public CommentItemAdapter(Context context,List<EvaluateListItemBean> list){
        this.mContext=context;
        this.mList=list;
        for (int i=0;i<5;i++){
            CommentStartBean b=new CommentStartBean();
            b.setStart(false);
            starList.add(b);
        }
    }

    /**
     * Lights the first i of five stars: i = 3 gives true, true, true, false, false; i of 0 or less
     * lights none, 5 or more lights all. A new list is assigned rather than the old one changed,
     * so an adapter already holding the previous list keeps its own stars.
     */
    public void setStartList(int i){
        starList=new ArrayList<>();
        for (int j=0;j<5;j++){
            CommentStartBean b=new CommentStartBean();
            if(j<i){
                b.setStart(true);
            }else{
                b.setStart(false);
            }
            starList.add(b);
        }
    }

    /**
     * The caller's list is kept by reference, not copied, and every row is rebound.
     */
    public void setList(List<EvaluateListItemBean> list){
        this.mList=list;
        notifyDataSetChanged();
    }

    /**
     * The count is written into the header text of every bound row, but only row 0 shows it; all
     * rows are rebound so that header updates.
     */
    public void setCommentCount(int i){
        this.comment_count=i;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(mContext).inflate(R.layout.item_comment_content_layout,parent,false);
        ViewHolder viewHolder=new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder= (ViewHolder) holder;
        // The header block appears on the first row only; recycled views need the explicit GONE,
        // or a reused first-row view would keep showing it.
        if(position==0){
            viewHolder.itemCommentHintLayout.setVisibility(View.VISIBLE);
        }else{
            viewHolder.itemCommentHintLayout.setVisibility(View.GONE);
        }
        // Large counts are capped in the label: 12000 shows 9999+, while 42 shows the exact
        // number.
        if(comment_count>9999){
            viewHolder.itemCommentHint.setText("评论（9999+）");
        }else{
            viewHolder.itemCommentHint.setText("评论（"+comment_count+"）");
        }
        // Builds a fresh starList from this item's score before a new star adapter is created
        // for this row.
        setStartList(mList.get(position).getEvaluate());
        StartItemAdapter adapter=new StartItemAdapter(starList,mContext);
        // A staggered grid with one span and horizontal orientation lays the five stars out in a
        // single row.
        StaggeredGridLayoutManager layoutManager=new StaggeredGridLayoutManager(1,StaggeredGridLayoutManager.HORIZONTAL);
        viewHolder.itemStarRecyclerview.setLayoutManager(layoutManager);
        viewHolder.itemStarRecyclerview.setAdapter(adapter);
        viewHolder.itemContent.setText(mList.get(position).getContent());
        viewHolder.itemName.setText(mList.get(position).getUserNickName());
        // The avatar is loaded through GlideCircleTransform; the moren drawable shows while
        // loading and when the load fails.
        Glide.with(mContext).load(mList.get(position).getUserHeaderImg()).bitmapTransform(new GlideCircleTransform(mContext))
                .error(R.drawable.moren).placeholder(R.drawable.moren).into(viewHolder.itemIcon);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Holder fields are filled by ButterKnife.bind in the constructor, matching the ids in
     * item_comment_content_layout.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.item_comment_hint)
        TextView itemCommentHint;
        @BindView(R.id.item_comment_hint_layout)
        LinearLayout itemCommentHintLayout;
        @BindView(R.id.item_icon)
        ImageView itemIcon;
        @BindView(R.id.item_name)
        TextView itemName;
        @BindView(R.id.item_star_recyclerview)
        RecyclerView itemStarRecyclerview;
        @BindView(R.id.item_content)
        TextView itemContent;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
