package com.arialyy.aria.core.download;

/**
 * Stand-in for Aria's DownloadTarget: a URL to fetch into a file. start() runs the download on
 * its own thread; cancel() stops the receiver's running download of this URL and deletes its
 * partial file.
 */
public class DownloadTarget {
    private final DownloadReceiver receiver;
    private final String url;
    private String path;

    DownloadTarget(DownloadReceiver receiver, String url) {
        this.receiver = receiver;
        this.url = url;
    }

    public DownloadTarget setDownloadPath(String path) {
        this.path = path;
        return this;
    }

    public void start() {
        DownloadTask task = new DownloadTask(receiver, url, path);
        synchronized (receiver.tasks) {
            receiver.tasks.put(url, task);
        }
        task.start();
    }

    public void cancel() {
        DownloadTask task;
        synchronized (receiver.tasks) {
            task = receiver.tasks.remove(url);
        }
        if (task != null) {
            task.cancel();
        }
    }
}
