package com.project.mmhretail.chat.utils;

import android.support.v7.widget.RecyclerView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

/**
 * Common set-up of the XRecyclerView lists.
 */
public class XViewSettingUtils {

    /**
     * Sets the default refresh and load-more indicators (style -1), the adapter and the layout
     * manager.
     */
    public static void setting(XRecyclerView mRecyclerView, RecyclerView.Adapter mAdapter, RecyclerView.LayoutManager mLayoutManager) {
        mRecyclerView.setRefreshProgressStyle(-1);
        mRecyclerView.setLoadingMoreProgressStyle(-1);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(mLayoutManager);
    }
}
