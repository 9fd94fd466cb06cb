/*
 * Binds CardCashBean coupons to item_card_layout rows, each showing its amount after a ¥ sign. The
 * owner registers an ItemEventListenter, and a row click hands it the position captured at bind
 * time. setList swaps the whole list and redraws every row.
 */
package com.project.mmhretail.chat.nurse;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.project.mmhretail.chat.R;
import com.project.mmhretail.chat.common.adapter.BaseRecycleViewAdapter;
import com.project.mmhretail.chat.nurse.model.CardCashBean;

import java.util.List;

/**
 * The account's cash coupons, one row each showing the amount it takes off. A tap reports the
 * row's position to the listener, which picks the coupon.
 */
public class CardItemAdapter extends BaseRecycleViewAdapter {
    /**
     * Held by reference, so getList returns the same list the rows are drawn from and the listener
     * can index into it.
     */
    List<CardCashBean> mList;
    Context mContext;
    /**
     * Must be set through setItemEvent before any row is tapped, since onClick calls it directly.
     */
    ItemEventListenter mListenter;

    public CardItemAdapter(List<CardCashBean> list, Context context) {
        this.mList = list;
        this.mContext = context;
    }

    public interface ItemEventListenter {
        void onItemEvent(int position);
    }

    public void setItemEvent(ItemEventListenter listenter) {
        this.mListenter = listenter;
    }

    public List<CardCashBean> getList() {
        return mList;
    }

    public void setList(List<CardCashBean> list) {
        this.mList = list;
        // Rebinds every row, since nothing tracks which items changed.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_card_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // The amount string is shown as-is, so amount "20" gives "¥20".
        viewHolder.itemAmount.setText("¥" + mList.get(position).getAmount());
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener maps this position back to a coupon in mList.
                mListenter.onItemEvent(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count follows the current list, so an empty list shows no rows.
        return mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_amount)
        TextView itemAmount;

        ViewHolder(View view) {
            super(view);
            // ButterKnife fills itemAmount from R.id.item_amount in the inflated row.
            ButterKnife.bind(this, view);
        }
    }
}
