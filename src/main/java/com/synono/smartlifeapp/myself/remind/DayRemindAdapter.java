/*
 * Binds today's DayRemindBean reminders into item_day_remind_layout rows. The bean's titleType
 * string is used twice: TypeUtils maps it to the icon, and it is shown as the row title. Rows have
 * no click handling. The list is replaced through setList, which redraws every row.
 */
package com.synono.smartlifeapp.myself.remind;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.project.mmhretail.chat.common.adapter.BaseRecycleViewAdapter;
import com.synono.smartlifeapp.R;
import com.synono.smartlifeapp.myself.remind.model.DayRemindBean;
import com.synono.smartlifeapp.utils.TypeUtils;

import java.util.List;

/**
 * Today's reminders: device icon and name, time, and whether a measurement was already taken
 * around that time ("已测量") or is still due ("待测量").
 */
public class DayRemindAdapter extends BaseRecycleViewAdapter {
    private final Context mContext;
    /**
     * Not final, because setList swaps it for the caller's list.
     */
    private List<DayRemindBean> mList;

    public DayRemindAdapter(Context context, List<DayRemindBean> list) {
        this.mContext = context;
        this.mList = list;
    }

    /** Shows the given list (kept, not copied). */
    public void setList(List<DayRemindBean> list) {
        this.mList = list;
        // notifyDataSetChanged rebinds all rows, since the new list can differ in size and order.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_day_remind_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        DayRemindBean bean = mList.get(position);
        viewHolder.itemIcon.setImageResource(TypeUtils.getTypeDraw(bean.getTitleType()));
        viewHolder.itemTitle.setText(bean.getTitleType());
        viewHolder.itemTime.setText(bean.getTime());
        // Only the isMeasure flag picks the label: true gives 已测量 and false gives 待测量.
        viewHolder.itemState.setText(bean.isMeasure() ? "已测量" : "待测量");
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Holds the four child views, found once when the row is inflated.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView itemIcon;
        final TextView itemTitle;
        final TextView itemTime;
        final TextView itemState;

        ViewHolder(View view) {
            super(view);
            itemIcon = (ImageView) view.findViewById(R.id.item_icon);
            itemTitle = (TextView) view.findViewById(R.id.item_title);
            itemTime = (TextView) view.findViewById(R.id.item_time);
            itemState = (TextView) view.findViewById(R.id.item_state);
        }
    }
}
