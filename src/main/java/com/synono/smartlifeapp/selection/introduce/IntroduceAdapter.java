/*
 * Shows one introduction card per IntroduceBean, with an icon, title and content text. Each card's
 * title is matched against four fixed cases, each tied to one shop address field. Tapping the buy
 * text opens SelectionWebViewActivity with that address, or shows a short toast when the title
 * matched none. Tapping the card opens IntroduceDetailsActivity with the title and address, except
 * for three titles that only get the toast. setList swaps in new data.
 */
package com.synono.smartlifeapp.selection.introduce;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.valnovia.mamhao.smartdevice.utils.ToastUtils;

import com.synono.smartlifeapp.R;
import com.project.mmhretail.chat.common.adapter.BaseRecycleViewAdapter;
import com.synono.smartlifeapp.selection.SelectionWebViewActivity;

import java.util.ArrayList;
import java.util.List;

public class IntroduceAdapter extends BaseRecycleViewAdapter {
    Context mContext;
    List<IntroduceBean> mList = new ArrayList<>();
    /**
     * Picked by title in onBindViewHolder. A title matching none of the four cases gets an empty
     * address.
     */
    String babyVoiceUrl = "https://shop.example/item.html?itemID=1001";
    String weightUrl = "https://shop.example/item.html?itemID=1002";
    String handsetUrl = "https://shop.example/item.html?itemID=1003";
    String storyUrl = "https://shop.example/item.html?itemID=1004";

    public IntroduceAdapter(List<IntroduceBean> mList, Context mContext) {
        this.mList = mList;
        this.mContext = mContext;
    }
/**
 * Keeps the given list reference as is, without copying it. notifyDataSetChanged then rebinds
 * every visible row from it.
 */
public void setList(List<IntroduceBean> list){
        mList = list;
        notifyDataSetChanged();
}
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        View view;
        // There is only one row type, so viewType is not checked.
        view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_introduce_layout, parent, false);
        viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.itemContext.setText(mList.get(position).getContent());
        viewHolder.itemIcon.setImageResource(mList.get(position).getIntroduceDraw());
        viewHolder.itemTitle.setText(mList.get(position).getTitle());
        // The click runs later, so it reads mList at this position when tapped. After a setList,
        // that means the new list at the same index.
        viewHolder.itemBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "";
                switch (mList.get(position).getTitle()) {
                    case "胎心介绍":
                        url = babyVoiceUrl;
                        break;
                    case "智能成长秤介绍":
                        url = weightUrl;
                        break;
                    case "智能手环介绍":
                        url = handsetUrl;
                        break;
                    case "奇妙故事会":
                        url = storyUrl;
                        break;
                }
                // An empty url means no shop page matched, so the toast is shown instead of
                // opening the web view.
                if (!TextUtils.equals(url, "")) {
                    mContext.startActivity(new Intent(mContext, SelectionWebViewActivity.class).putExtra("url", url));
                }else{
                    ToastUtils.showShortToast("即将上市");
                }
            }
        });
        // The same title-to-address mapping is repeated at bind time, so the card's listener can
        // pass the address along.
        String url="";
        switch (mList.get(position).getTitle()) {
            case "胎心介绍":
                url = babyVoiceUrl;
                break;
            case "智能成长秤介绍":
                url = weightUrl;
                break;
            case "智能手环介绍":
                url = handsetUrl;
                break;
            case "奇妙故事会":
                url = storyUrl;
                break;
        }
        // Copied to a final local because url is reassigned in the switch, and the anonymous
        // listener can only capture an effectively final variable.
        final String finalUrl = url;
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These three titles only get the toast. Any other title opens the details screen,
                // even when finalUrl is empty.
                if (TextUtils.equals(mList.get(position).getTitle(), "尿湿报警介绍")||
                        TextUtils.equals(mList.get(position).getTitle(), "空气净化器")||
                        TextUtils.equals(mList.get(position).getTitle(), "智能睡垫介绍")) {
                    ToastUtils.showShortToast("即将上市");
                } else {
                    mContext.startActivity(new Intent(mContext, IntroduceDetailsActivity.class).putExtra("type", mList.get(position).getTitle()).putExtra("url",finalUrl));
                }
            }
        });
    }

    /**
     * Launches another app's splash activity by explicit package and class name. If that app is
     * absent, startActivity throws ActivityNotFoundException, which the catch turns into a toast.
     */
    public void jumpMMh(Context context){
        try {
            Intent intent = new Intent();
            intent.setClassName("cn.valnovia.mamhao", "cn.valnovia.mamhao.activity.SplashActivity");
            context.startActivity(intent);
        } catch (Exception e) {
            ToastUtils.showShortToast("你当前未安装妈妈好app喔~");
        }
    }

    @Override
    public int getItemCount() {
        // There is no header row here, so the count equals the list size and positions index mList
        // directly.
        return mList.size();
    }

    /**
     * ButterKnife.bind in the constructor fills the four package-private fields through the
     * binding class.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_icon)
        ImageView itemIcon;
        @BindView(R.id.item_title)
        TextView itemTitle;
        @BindView(R.id.item_context)
        TextView itemContext;
        @BindView(R.id.item_buy)
        TextView itemBuy;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
