/*
 * Runs each download on its own thread over a single HttpURLConnection, always starting from byte
 * 0 and overwriting the target file, unlike Aria, which can resume a partial download; there is no
 * stop event, so the listener's onTaskStop is never called by this stub.
 */
package com.arialyy.aria.core.download;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for Aria's DownloadTask: one download over HttpURLConnection into the target file,
 * reporting start, progress (whenever the percentage changes), completion, failure or cancel to
 * the receiver's listener on the main thread.
 */
public class DownloadTask {
    private final DownloadReceiver receiver;
    private final String url;
    private final String path;
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile boolean cancelled;
    private volatile int percent;

    DownloadTask(DownloadReceiver receiver, String url, String path) {
        this.receiver = receiver;
        this.url = url;
        this.path = path;
    }

    /** Downloaded share of the file, 0..100 (0 while the size is unknown). */
    public int getPercent() {
        return percent;
    }

    void cancel() {
        cancelled = true;
    }

    void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                download();
            }
        }, "aria-download").start();
    }

    private void download() {
        post(Event.START);
        File file = new File(path);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (connection.getResponseCode() / 100 != 2) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            long total = connection.getContentLength();
            long done = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    if (cancelled) {
                        break;
                    }
                    out.write(buffer, 0, n);
                    done += n;
                    int now = total > 0 ? (int) (done * 100 / total) : 0;
                    if (now != percent) {
                        percent = now;
                        post(Event.RUNNING);
                    }
                }
            }
            if (cancelled) {
                file.delete();
                post(Event.CANCEL);
            } else {
                percent = 100;
                post(Event.COMPLETE);
            }
        } catch (IOException e) {
            file.delete();
            post(Event.FAIL);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            synchronized (receiver.tasks) {
                if (receiver.tasks.get(url) == this) {
                    receiver.tasks.remove(url);
                }
            }
        }
    }

    private enum Event { START, RUNNING, COMPLETE, FAIL, CANCEL }

    private void post(final Event event) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (receiver.listener == null) {
                    return;
                }
                switch (event) {
                    case START: receiver.listener.onTaskStart(DownloadTask.this); break;
                    case RUNNING: receiver.listener.onTaskRunning(DownloadTask.this); break;
                    case COMPLETE: receiver.listener.onTaskComplete(DownloadTask.this); break;
                    case FAIL: receiver.listener.onTaskFail(DownloadTask.this); break;
                    case CANCEL: receiver.listener.onTaskCancel(DownloadTask.this); break;
                }
            }
        });
    }
}
