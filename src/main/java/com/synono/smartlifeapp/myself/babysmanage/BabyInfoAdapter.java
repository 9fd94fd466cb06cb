/*
 * RecyclerView adapter that shows each baby in a list as a row with icon, name and age, and
 * forwards the row's edit and delete taps to an ItemOnEventListenter by position.
 * BabysManagerActivity supplies the list, replaces it through setBabyList after each reload and
 * reads it back with getBabyList to resolve a tapped position.
 */
package com.synono.smartlifeapp.myself.babysmanage;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.synono.smartlifeapp.R;
import com.project.mmhretail.chat.common.adapter.BaseRecycleViewAdapter;
import com.synono.smartlifeapp.login.model.UserBean;
import com.synono.smartlifeapp.utils.TypeUtils;

import java.util.ArrayList;
import java.util.List;

public class BabyInfoAdapter extends BaseRecycleViewAdapter {
    Context mContext;
    /**
     * The constructor and setBabyList store the caller's list object itself, so the default empty
     * list is replaced at once.
     */
    List<UserBean.FamilyListBean> mList = new ArrayList<>();
    ItemOnEventListenter mListenter;

    public BabyInfoAdapter(List<UserBean.FamilyListBean> lists, Context context) {
        this.mList = lists;
        this.mContext = context;
    }

    public void setBabyList(List<UserBean.FamilyListBean> lists) {
        // This only swaps the reference; the caller must then call notifyDataSetChanged, as
        // BabysManagerActivity does.
        mList = lists;
    }

    public List<UserBean.FamilyListBean> getBabyList() {
        return mList;
    }

    public void setItemEvent(ItemOnEventListenter listenter) {
        this.mListenter = listenter;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_baby_msg_layout, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder hole, final int position) {
        ViewHolder viewHolder = (ViewHolder) hole;
        // The age text is TypeUtils.getAge applied to the stored birthday string.
        viewHolder.itemAge.setText(TypeUtils.getAge(mList.get(position).getBirthday()));
        viewHolder.itemName.setText(mList.get(position).getRoleName());
        // Sex "1" selects the boy icon, and any other value selects the girl icon.
        if (TextUtils.equals(mList.get(position).getSex(), "1")) {//宝宝为男
            viewHolder.itemIcon.setImageResource(R.drawable.my_center_ui_resource_baby_boy);
        } else {//宝宝为女
            viewHolder.itemIcon.setImageResource(R.drawable.my_center_ui_resource_baby_girl);
        }
        // Listeners are set again on every bind, so a recycled row reports the position it now
        // shows; mListenter must be set through setItemEvent before a tap, or the call throws a
        // NullPointerException.
        viewHolder.itemDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListenter.delete(position);
            }
        });
        viewHolder.itemUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListenter.update(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.item_icon)
        ImageView itemIcon;
        @BindView(R.id.item_name)
        TextView itemName;
        @BindView(R.id.item_age)
        TextView itemAge;
        @BindView(R.id.item_update)
        TextView itemUpdate;
        @BindView(R.id.item_delete)
        TextView itemDelete;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Receives the adapter position of the tapped row; the receiver maps it back to an entry
     * through getBabyList.
     */
    public interface ItemOnEventListenter {
        void update(int position);

        void delete(int position);
    }
}
