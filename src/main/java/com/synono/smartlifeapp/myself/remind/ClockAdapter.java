/*
 * Binds a list of RemindBean alarms into rows built from item_clock_layout, one row per list
 * entry. TypeUtils picks each row's icon from the reminder title, and the row also shows the
 * title, the time, the date text and a checkbox for the open state. A checkbox click writes the
 * new state back into the list entry and then calls showClick on the listener. A row click calls
 * onItemClick. Both pass the position the row was bound with.
 */
package com.synono.smartlifeapp.myself.remind;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.project.mmhretail.chat.common.adapter.BaseRecycleViewAdapter;
import com.synono.smartlifeapp.R;
import com.synono.smartlifeapp.db.RemindBean;
import com.synono.smartlifeapp.utils.TypeUtils;

import java.util.List;

/**
 * The health alarms: device icon and name, time, repeat days and an on/off switch. Switching
 * reports showClick(position, on); tapping the row reports onItemClick(position) (to edit it).
 */
public class ClockAdapter extends BaseRecycleViewAdapter {
    /**
     * Held by reference, not copied, so the checkbox handler writes the open state straight into
     * the caller's entries.
     */
    private List<RemindBean> mList;
    private final Context mContext;
    /**
     * Must be set with setOnItemEventListenter before the first click, because both click handlers
     * call it directly.
     */
    private OnItemEventListenter listenter;

    public ClockAdapter(List<RemindBean> list, Context context) {
        this.mList = list;
        this.mContext = context;
    }

    public void setOnItemEventListenter(OnItemEventListenter listenter) {
        this.listenter = listenter;
    }

    public List<RemindBean> getList() {
        return mList;
    }

    /**
     * Only swaps the reference; nothing here tells the RecyclerView to redraw.
     */
    public void setList(List<RemindBean> list) {
        this.mList = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_clock_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        RemindBean bean = mList.get(position);
        viewHolder.itemIcon.setImageResource(TypeUtils.getTypeDraw(bean.getRemindTitle()));
        viewHolder.itemTitle.setText(bean.getRemindTitle());
        viewHolder.itemTime.setText(bean.getTime());
        viewHolder.itemDate.setText(bean.getDateStr());
        // The listener is cleared first so that setting the bound state is not reported.
        viewHolder.itemCheck.setOnClickListener(null);
        viewHolder.itemCheck.setChecked(bean.getIsOpen());
        viewHolder.itemCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // By the time onClick runs the CheckBox has already toggled, so isChecked is the
                // new state; for example, tapping a checked box gives false.
                boolean isOpen = ((CheckBox) v).isChecked();
                // The entry is updated first so that a later rebind of this row shows the state
                // the user chose.
                mList.get(position).setIsOpen(isOpen);
                listenter.showClick(position, isOpen);
            }
        });
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listenter.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public interface OnItemEventListenter {
        /**
         * postion is the adapter position captured when the row was bound.
         */
        void showClick(int postion, boolean isOpen);

        void onItemClick(int position);
    }

    /**
     * Caches the five child views, which are looked up once per inflated row so that binding needs
     * no findViewById.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView itemIcon;
        final TextView itemTitle;
        final TextView itemTime;
        final TextView itemDate;
        final CheckBox itemCheck;

        ViewHolder(View view) {
            super(view);
            itemIcon = (ImageView) view.findViewById(R.id.item_icon);
            itemTitle = (TextView) view.findViewById(R.id.item_title);
            itemTime = (TextView) view.findViewById(R.id.item_time);
            itemDate = (TextView) view.findViewById(R.id.item_date);
            itemCheck = (CheckBox) view.findViewById(R.id.item_check);
        }
    }
}
