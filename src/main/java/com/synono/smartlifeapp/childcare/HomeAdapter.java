/*
 * Drives the child-care list with one banner row on top of the article rows. getItemViewType and
 * getItemCount reserve position 0 for the banner, and onBindViewHolder maps every later position p
 * to mList item p - 1. The article list is the caller's own List, read on each bind, while the
 * banners arrive later through setBanner. setBanner rebinds row 0, so a fresh BannerPagerAdapter
 * is built over the new pictures. ArticleHolder binds one article and opens it on tap;
 * BannerPagerAdapter makes one ImageView page per banner.
 */
package com.synono.smartlifeapp.childcare;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.project.mmhretail.chat.common.adapter.BaseRecycleViewAdapter;
import com.synono.smartlifeapp.R;
import com.synono.smartlifeapp.childcare.model.ArticleListBean;
import com.synono.smartlifeapp.childcare.model.BannerBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The child-care tab's list: row 0 is the banner pager, then one row per article (picture, title,
 * summary); tapping an article opens it in HomeDayDetailsActivity.
 */
public class HomeAdapter extends BaseRecycleViewAdapter {
    private static final int TYPE_BANNER = 0;
    private static final int TYPE_ARTICLE = 1;

    private final List<ArticleListBean> mList;
    private final Context mContext;
    /**
     * Starts empty, so the banner pager shows no pages until setBanner runs; it must not be null,
     * as BannerPagerAdapter.getCount calls size on it.
     */
    private List<BannerBean> bannerList = new ArrayList<>();

    public HomeAdapter(List<ArticleListBean> list, Context context) {
        this.mList = list;
        this.mContext = context;
    }

    public void setBanner(List<BannerBean> banners) {
        this.bannerList = banners;
        // Row 0 is always the banner, so rebinding that row alone is enough to swap the pager's
        // adapter.
        notifyItemChanged(0);
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_BANNER : TYPE_ARTICLE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        if (viewType == TYPE_BANNER) {
            return new BannerHolder(inflater.inflate(R.layout.item_home_banner_layout, parent, false));
        }
        return new ArticleHolder(inflater.inflate(R.layout.item_article_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof BannerHolder) {
            ((BannerHolder) holder).bannerVp.setAdapter(new BannerPagerAdapter(bannerList));
            return;
        }
        final ArticleListBean bean = mList.get(position - 1);
        ArticleHolder articleHolder = (ArticleHolder) holder;
        articleHolder.bind(mContext, bean);
    }

    @Override
    public int getItemCount() {
        // The extra 1 is the banner row, so an empty article list still shows the banner.
        return mList.size() + 1;
    }

    /** One article row, shared with the collected-articles list. */
    static class ArticleHolder extends RecyclerView.ViewHolder {
        final ImageView itemIcon;
        final TextView itemTitle;
        final TextView itemContext;

        ArticleHolder(View view) {
            super(view);
            itemIcon = (ImageView) view.findViewById(R.id.item_icon);
            itemTitle = (TextView) view.findViewById(R.id.item_title);
            itemContext = (TextView) view.findViewById(R.id.item_context);
        }

        void bind(final Context context, final ArticleListBean bean) {
            itemTitle.setText(bean.getTitle());
            itemContext.setText(bean.getAdDesc());
            Glide.with(context).load(bean.getPhoto()).centerCrop().placeholder(R.drawable.moren).into(itemIcon);
            // Set on every bind so that a recycled row opens the article now bound to it, not the
            // one it first showed.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The whole bean travels as the Serializable extra "bean".
                    context.startActivity(new Intent(context, HomeDayDetailsActivity.class).putExtra("bean", bean));
                }
            });
        }
    }

    static class BannerHolder extends RecyclerView.ViewHolder {
        final ViewPager bannerVp;

        BannerHolder(View view) {
            super(view);
            bannerVp = (ViewPager) view.findViewById(R.id.item_banner_vp);
        }
    }

    /** The banner pictures, one page each. */
    private class BannerPagerAdapter extends PagerAdapter {
        private final List<BannerBean> banners;

        BannerPagerAdapter(List<BannerBean> banners) {
            this.banners = banners;
        }

        @Override
        public int getCount() {
            return banners.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so a match is a plain
            // identity check.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView image = new ImageView(mContext);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(mContext).load(banners.get(position).getBanner()).placeholder(R.drawable.moren).into(image);
            container.addView(image);
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page made by instantiateItem; the pager calls this for pages it no
            // longer keeps.
            container.removeView((View) object);
        }
    }
}
