/*
 * Shows selectable date items as checkboxes, each paired with a marker view. The marker shows a
 * red check drawable when its item is selected and turns transparent otherwise. Every user toggle
 * is passed by position to an ItemCheckListener set through setCheckEvent. The adapter does not
 * write the new state back into its DateItemBean list.
 */
package com.synono.smartlifeapp.myself.remind;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.synono.smartlifeapp.R;
import com.project.mmhretail.chat.common.adapter.BaseRecycleViewAdapter;
import com.synono.smartlifeapp.myself.remind.model.DateItemBean;

import java.util.ArrayList;
import java.util.List;

public class DateChooseAdapter extends BaseRecycleViewAdapter {
    /**
     * The constructor replaces this empty list with the caller's list, which is kept by reference
     * rather than copied.
     */
    List<DateItemBean> mList = new ArrayList<>();
    Context mContext;
    ItemCheckListener mListener;

    public DateChooseAdapter(List<DateItemBean> mList, Context mContext) {
        this.mList = mList;
        this.mContext = mContext;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View vh = LayoutInflater.from(mContext).inflate(R.layout.item_date_layout, parent, false);
        ViewHolder holder = new ViewHolder(vh);
        return holder;
    }

    public void setCheckEvent(ItemCheckListener listener) {
        mListener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.itemCheck.setText(mList.get(position).getTitle());
        // The listener is removed before setChecked, so restoring a recycled row's state does not
        // fire the callback left from the row it showed before.
        viewHolder.itemCheck.setOnCheckedChangeListener(null);
        viewHolder.itemCheck.setChecked(mList.get(position).isSelect());
        if (mList.get(position).isSelect()) {
            viewHolder.itemIcon.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.mine_baby_ok_red));
        } else {
            // argb(0, 0, 0, 0) is fully transparent, which hides the marker.
            viewHolder.itemIcon.setBackgroundColor(Color.argb(0, 0, 0, 0));
        }
        viewHolder.itemCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    viewHolder.itemIcon.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.mine_baby_ok_red));
                } else {
                    viewHolder.itemIcon.setBackgroundColor(Color.argb(0, 0, 0, 0));
                }
                // setCheckEvent must be called before the user can tap a row; position is the
                // value captured when this row was bound.
                mListener.check(position, isChecked);

            }
        });

    }


    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_check)
        CheckBox itemCheck;
        @BindView(R.id.item_icon)
        TextView itemIcon;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);

        }
    }

    /**
     * Receives the row position and its new checked state on each user toggle.
     */
    public interface ItemCheckListener {
        void check(int position, boolean isSelect);
    }
}
