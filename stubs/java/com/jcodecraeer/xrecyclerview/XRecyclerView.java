package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * Stand-in for the XRecyclerView library (not served by any registry): a RecyclerView that tells
 * its LoadingListener when the user pulls to refresh or scrolls to the end, with the members the
 * app calls. It draws no refresh header or footer.
 */
public class XRecyclerView extends RecyclerView {

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    private LoadingListener loadingListener;
    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    private boolean loadingMore;
    private boolean refreshing;

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
    }

    public void setRefreshProgressStyle(int style) {
    }

    public void setLoadingMoreProgressStyle(int style) {
    }

    /** The user's pull at the top: asks the listener to refresh, once until refreshComplete. */
    public void refresh() {
        if (pullRefreshEnabled && !refreshing && loadingListener != null) {
            refreshing = true;
            loadingListener.onRefresh();
        }
    }

    public void refreshComplete() {
        refreshing = false;
    }

    public void loadMoreComplete() {
        loadingMore = false;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE && !canScrollVertically(1)) {
            loadMore();
        }
    }

    /** Reaching the end of the list: asks the listener for the next page, once until loadMoreComplete. */
    public void loadMore() {
        if (loadingMoreEnabled && !loadingMore && !refreshing && loadingListener != null) {
            loadingMore = true;
            loadingListener.onLoadMore();
        }
    }
}
