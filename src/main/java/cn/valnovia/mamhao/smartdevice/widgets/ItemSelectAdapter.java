/*
 * Binds a list of ItemSelectBean rows into a RecyclerView, one item_select_layout per bean. Each
 * row shows the bean's title, its selected state and its selectDraw value on the item_title view.
 * A row tap passes the row index to the ItemEventListenter set with setItemEvent. The adapter
 * never changes selection itself, so the caller updates the beans and calls setList or a notify
 * method to redraw.
 */
package cn.valnovia.mamhao.smartdevice.widgets;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.valnovia.mamhao.smartdevice.R;
import cn.valnovia.mamhao.smartdevice.utils.DrawableManger;

import com.project.mmhretail.chat.common.adapter.BaseRecycleViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class ItemSelectAdapter extends BaseRecycleViewAdapter {

    /**
     * Holds the caller's list by reference. The constructor and setList replace this empty
     * default, and getList returns that same object.
     */
    List<ItemSelectBean> mList = new ArrayList<>();
    Context mContext;
    ItemEventListenter mListenter;

    public ItemSelectAdapter(List<ItemSelectBean> mList, Context context) {
        this.mList = mList;
        this.mContext = context;
    }


    public List<ItemSelectBean> getList() {
        return mList;
    }

    /**
     * Swaps in a new list and rebinds every row. Changes made through getList are not shown until
     * a notify call.
     */
    public void setList(List<ItemSelectBean> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_select_layout, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    public void setItemEvent(ItemEventListenter listenter) {
        mListenter = listenter;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.itemTitle.setText(mList.get(position).getTitle());
        viewHolder.itemTitle.setSelected(mList.get(position).isSelect());
        DrawableManger.setTopTextViewDrawable(viewHolder.itemTitle, mList.get(position).getSelectDraw());
        // The index is fixed when the row is bound: with three beans, a tap on the second row
        // calls choseItem(1). setItemEvent must have been called first, or the tap reaches a null
        // listener.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListenter.choseItem(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }


    /**
     * Caches the item_title view so that binding does not have to look it up again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView itemTitle;

        ViewHolder(View view) {
            super(view);
            itemTitle = (TextView) view.findViewById(R.id.item_title);
        }
    }

    public interface ItemEventListenter {
        void choseItem(int postion);
    }
}
