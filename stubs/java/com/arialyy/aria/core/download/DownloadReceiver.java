package com.arialyy.aria.core.download;

import com.arialyy.aria.core.Aria;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Aria's DownloadReceiver: one owner's listener and its downloads by URL.
 */
public class DownloadReceiver {
    Aria.DownloadSchedulerListener listener;
    final Map<String, DownloadTask> tasks = new HashMap<>();

    public DownloadReceiver addSchedulerListener(Aria.DownloadSchedulerListener listener) {
        this.listener = listener;
        return this;
    }

    public DownloadTarget load(String url) {
        return new DownloadTarget(this, url);
    }
}
