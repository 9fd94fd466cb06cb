/*
 * Shows one RecyclerView row per LifeItemBean, each with an icon and title plus close, add and
 * reduce buttons. Every view type inflates the same item layout into a ViewListHolder, whose
 * fields ButterKnife fills. onBindViewHolder looks up the bean at the given position, sets icon
 * and title, hides or shows the add and reduce buttons by title, and wires all three buttons to
 * ApkUtils.showApp with the adapter's context.
 */
package com.synono.smartlifeapp.log;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.synono.smartlifeapp.R;
import com.project.mmhretail.chat.common.adapter.BaseRecycleViewAdapter;
import cn.valnovia.mamhao.smartdevice.utils.ApkUtils;
import cn.valnovia.mamhao.smartdevice.utils.DrawableManger;

import java.util.ArrayList;
import java.util.List;

public class LifeAdapter extends BaseRecycleViewAdapter {
    /**
     * The constructor replaces this list with the caller's, so later changes to the caller's list
     * show up here.
     */
    List<LifeItemBean> mList = new ArrayList<>();
    int HEAD_TYPE = 0x00;
    int LIST_TYPE = 0x01;
    Context mContext;

    public LifeAdapter(List<LifeItemBean> list, Context context) {
        this.mList = list;
        this.mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_life_layout, parent, false);
        RecyclerView.ViewHolder holder = new ViewListHolder(view);
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 reports HEAD_TYPE and every other position LIST_TYPE, but onCreateViewHolder
        // ignores viewType.
        return position == 0 ? HEAD_TYPE : LIST_TYPE;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        ViewListHolder viewHolder = (ViewListHolder) holder;
        viewHolder.itemTitle.setCompoundDrawables(DrawableManger.getIconDrawable(mList.get(position).getTitleDrawable()), null, null, null);
        viewHolder.itemTitle.setText(mList.get(position).getTitle());
        // A switch on a String throws NullPointerException when the title is null, so every bean
        // needs a title.
        switch (mList.get(position).getTitle()) {
            case "智能灯":
                // Visibility is set in every branch because recycled holders keep whatever state
                // the last bound row left them in.
                viewHolder.itemAdd.setVisibility(View.GONE);
                viewHolder.itemReduce.setVisibility(View.GONE);
                break;
            case "智能窗帘":
                viewHolder.itemAdd.setVisibility(View.GONE);
                viewHolder.itemReduce.setVisibility(View.GONE);
                break;
            default:
                // Any title other than the two listed, for example a third device name, shows both
                // add and reduce.
                viewHolder.itemAdd.setVisibility(View.VISIBLE);
                viewHolder.itemReduce.setVisibility(View.VISIBLE);
                break;
        }

        viewHolder.itemAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ApkUtils.showApp(mContext);
            }
        });
        viewHolder.itemReduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ApkUtils.showApp(mContext);
            }
        });

        viewHolder.itemClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ApkUtils.showApp(mContext);
            }
        });
    }


    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class ViewListHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_title)
        TextView itemTitle;
        @BindView(R.id.item_close)
        TextView itemClose;
        @BindView(R.id.item_add)
        TextView itemAdd;
        @BindView(R.id.item_reduce)
        TextView itemReduce;

        /**
         * ButterKnife.bind runs the generated binding, which fills the four fields before the
         * adapter uses them.
         */
        ViewListHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);


        }
    }


}
