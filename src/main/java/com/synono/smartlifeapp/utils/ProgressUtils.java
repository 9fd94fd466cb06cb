/*
 * Gives an XRecyclerView loading switcher an AVLoadingIndicatorView tinted with the app's
 * applyTextColor.
 */
package com.synono.smartlifeapp.utils;

import com.jcodecraeer.xrecyclerview.SimpleViewSwitcher;
import com.jcodecraeer.xrecyclerview.progressindicator.AVLoadingIndicatorView;
import com.synono.smartlifeapp.R;
import com.synono.smartlifeapp.base.BaseApp;

/**
 * RecyclerView进度条设置工具类
 */
public class ProgressUtils {
    /**
     * Builds the indicator from the application context returned by BaseApp, not from an activity,
     * and replaces the switcher's current view with it.
     */
    public static void setProgress(final SimpleViewSwitcher mProgressBar) {
        AVLoadingIndicatorView progressView = new AVLoadingIndicatorView(BaseApp.getContext());
        progressView.setIndicatorColor(BaseApp.getContext().getResources().getColor(R.color.applyTextColor));
        progressView.setIndicatorId(22);
        mProgressBar.setView(progressView);
    }
}
