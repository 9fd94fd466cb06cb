/*
 * Runs HTTP requests for AbsHttpRequest over HttpURLConnection, using buildUrl, getType and
 * getPostData from the base class. getConnection opens and configures the connection and writes
 * any POST body; the sync path returns body bytes, while the async path runs the same steps on a
 * shared cached thread pool and reports through the Callback. For non-200 statuses the error
 * stream is read instead of the normal one, and each path disconnects in finally.
 */
package cn.garrero.android.net.inner;

import cn.garrero.android.net.net.AbsHttpRequest;
import cn.garrero.android.net.net.Callback;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 采用URLConnection的请求
 */
public class URLConnectionHttpRequest extends AbsHttpRequest {

    /**
     * Used for both connect and read timeouts, in milliseconds.
     */
    private static final int DEFAULT_TIMEOUT = 15000;
    /**
     * Static, so every instance shares it; idle threads are reused and new ones are created on
     * demand.
     */
    private static final ExecutorService sThreadPool = Executors.newCachedThreadPool(); // 线程池

    @Override
    protected byte[] onSyncRequest() {
        HttpURLConnection conn = null;
        try {
            conn = getConnection();

            if (conn == null) {
                return null;
            }

            // Reading a header makes the connection read the response status and headers.
            String contentType = conn.getHeaderField("Content-Type");
            byte[] data = null;
            // Only 200 counts as success; a 204 or other 2xx goes to the error branch, where
            // getErrorStream may be null and the result is null.
            if (conn.getResponseCode() != 200) {

                InputStream errorStream = conn.getErrorStream();
                if (errorStream != null) {
                    data = readStream(errorStream, contentType);
                }

            } else {
                data = readStream(conn.getInputStream(), contentType);
            }

            // For failure statuses these are the error body's bytes, so the return value alone
            // does not show whether the request succeeded.
            return data;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    @Override
    protected void onAsyncRequest(final Callback<byte[]> callback) {

        // Returns at once; all callback methods run on a pool thread, not the caller's.
        sThreadPool.submit(new Runnable() {
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = getConnection();

                    if (conn == null) {
                        if (callback != null) {
                            // -1 marks a missing connection, -2 an exception; HTTP statuses are
                            // passed through unchanged.
                            callback.onFailed(-1, "connection is null");
                        }
                        return;
                    }

                    String contentType = conn.getHeaderField("Content-Type");
                    byte[] data = null;

                    if (callback != null) {
                        // onStatusCode always comes before onSuccess or onFailed once a connection
                        // exists.
                        callback.onStatusCode(conn.getResponseCode());
                    }
                    if (conn.getResponseCode() != 200) {

                        InputStream errorStream = conn.getErrorStream();
                        if (errorStream != null) {
                            data = readStream(errorStream, contentType);
                        }
                        if (callback != null) {
                            // The error body as default-charset text, or "" when there is none.
                            callback.onFailed(conn.getResponseCode(), data == null ? "" : new String(data));
                        }
                    } else {
                        data = readStream(conn.getInputStream(), contentType);
                        if (callback != null) {
                            callback.onSuccess(data);
                        }
                    }

                } catch (Exception e) {
                    // Exceptions thrown from inside onSuccess or onStatusCode also land here and
                    // trigger onFailed(-2).
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onFailed(-2, e.getLocalizedMessage());
                    }
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }

        });
    }

    private HttpURLConnection getConnection() throws Exception {
        URL url = new URL(buildUrl());
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(DEFAULT_TIMEOUT);
        conn.setReadTimeout(DEFAULT_TIMEOUT);
        // getType must return a method name HttpURLConnection accepts, such as GET or POST, or
        // this throws.
        conn.setRequestMethod(getType());
        conn.setUseCaches(false);
        conn.setRequestProperty("Accept-Charset", "UTF-8");

        // output must be enabled before connecting
        if ("POST".equalsIgnoreCase(getType())) {
            conn.setDoOutput(true);
        }

        conn.connect();

        // Only POST sends a body; getPostData must not return null here, since writing null
        // throws.
        if ("POST".equalsIgnoreCase(getType())) {
            try {
                OutputStream stream = conn.getOutputStream();
                stream.write(getPostData());
                stream.flush();
                stream.close();
            } catch (Exception e) {
                // Disconnects before rethrowing because the caller never receives conn and cannot
                // close it.
                conn.disconnect();
                throw e;
            }
        }

        return conn;
    }

    private byte[] readStream(InputStream inputStream, String contentType)
            throws Exception {
        if (inputStream == null) {
            return null;
        }
        // Reads in 1 KB chunks until read returns -1.
        byte[] buff = new byte[1024];
        int len = 0;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();

        try {
            while ((len = inputStream.read(buff)) != -1) {
                // Raw bytes are collected, so no chunk is decoded on its own.
                buffer.write(buff, 0, len);
            }
        } finally {
            // The stream is closed even when a read throws.
            inputStream.close();
        }
        // The body is returned exactly as received, whatever the content type.
        return buffer.toByteArray();
    }

}
