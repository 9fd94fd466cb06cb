package com.arialyy.aria.core;

import com.arialyy.aria.core.download.DownloadReceiver;
import com.arialyy.aria.core.download.DownloadTask;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Aria download library's 3.x entry point (the artifacts on Maven Central,
 * me.laoyuyu.aria 3.8, have another API: annotations instead of DownloadSchedulerListener).
 * Aria.download(owner) gives the owner's receiver: its listener and its downloads, which run for
 * real over HttpURLConnection (see DownloadReceiver).
 */
public class Aria {
    private static final Map<Object, DownloadReceiver> receivers = new HashMap<>();

    public static synchronized DownloadReceiver download(Object owner) {
        DownloadReceiver receiver = receivers.get(owner);
        if (receiver == null) {
            receiver = new DownloadReceiver();
            receivers.put(owner, receiver);
        }
        return receiver;
    }

    /**
     * Callbacks of a receiver's downloads, on the main thread; each does nothing unless
     * overridden.
     */
    public abstract static class DownloadSchedulerListener {
        public void onTaskStart(DownloadTask task) {
        }

        public void onTaskStop(DownloadTask task) {
        }

        public void onTaskCancel(DownloadTask task) {
        }

        public void onTaskFail(DownloadTask task) {
        }

        public void onTaskComplete(DownloadTask task) {
        }

        public void onTaskRunning(DownloadTask task) {
        }
    }
}
