/*
 * Carries out AbsHttpRequest calls over HttpURLConnection. The base class supplies the URL, the
 * method and the POST body through buildUrl, getType and getPostData. getConnection builds and
 * sends the request, and readStream collects the body. The sync path returns those bytes directly.
 * The async path runs the same steps on a shared thread pool and reports through a Callback.
 */
package com.tordazo.net;

import cn.garrero.android.net.net.AbsHttpRequest;
import cn.garrero.android.net.net.Callback;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class URLConnectionHttpRequest extends AbsHttpRequest {

    /**
     * Fifteen seconds, used for both the connect and the read timeout.
     */
    private static final int DEFAULT_TIMEOUT = 15 * 1000;

    /**
     * One cached pool shared by every instance. It starts a new thread when all threads are busy
     * and reuses idle ones.
     */
    private static final ExecutorService sThreadPool = Executors.newCachedThreadPool();

    /**
     * A shared zero-length result returned instead of null, so callers can read its length without
     * a null check.
     */
    private static final byte[] EMPTY_RESPONSE = new byte[0];

    @Override
    protected byte[] onSyncRequest() {
        try {
            HttpURLConnection conn = getConnection();
            if (conn == null) {
                return EMPTY_RESPONSE;
            }
            // The Content-Type header serves only as an encoding hint; readStream checks whether
            // it mentions UTF-8.
            String encode = conn.getHeaderField("Content-Type");
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                InputStream err = conn.getErrorStream();
                return null != err ? readStream(err, encode) : EMPTY_RESPONSE;
            } else {
                return readStream(conn.getInputStream(), encode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return EMPTY_RESPONSE;
    }

    @Override
    protected void onAsyncRequest(final Callback<byte[]> callback) {
        sThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = getConnection();
                    if (conn == null) {
                        if (null != callback) {
                            callback.onFailed(-1, "connection is null");
                        }
                        return;
                    }
                    String encode = conn.getHeaderField("Content-Type");
                    if (null != callback) {
                        callback.onStatusCode(conn.getResponseCode());
                    }
                    if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        InputStream err = conn.getErrorStream();
                        byte[] data = null;
                        if (null != err) {
                            data = readStream(err, encode);
                        }
                        if (null != callback) {
                            // The error body is decoded with the default charset, and is "" when
                            // the server sent no error stream.
                            callback.onFailed(conn.getResponseCode(), null == data ? "" : new String(data));
                        }
                    } else {
                        byte[] data = readStream(conn.getInputStream(), encode);
                        if (null == data) {
                            data = EMPTY_RESPONSE;
                        }
                        if (null != callback) {
                            callback.onSuccess(data);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (null != callback) {
                        // The message comes from the exception and may be null.
                        callback.onFailed(-2, e.getLocalizedMessage());
                    }
                }
            }
        });
    }

    /**
     * setRequestMethod must run before the body is written. Getting the output stream opens the
     * connection, so the later connect() has no effect for POST. The method check ignores case, so
     * "post" also sends a body.
     */
    private HttpURLConnection getConnection() throws Exception {
        URL url = new URL(buildUrl());
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(DEFAULT_TIMEOUT);
        connection.setReadTimeout(DEFAULT_TIMEOUT);
        connection.setRequestMethod(getType());
        connection.setUseCaches(false);// Post方式不能使用缓存
        connection.setRequestProperty("Accept-Charset", "UTF-8");
        if ("POST".equalsIgnoreCase(getType())) {
            connection.setDoOutput(true);
            OutputStream out = connection.getOutputStream();
            // getPostData must not return null for POST, or write throws and the caller reports an
            // empty result or -2.
            byte[] body = getPostData();
            out.write(body);
            out.flush();
            out.close();
        }
        connection.connect();
        return connection;
    }

    /**
     * Copies the stream in 1 KB chunks and closes it even when reading fails. The bytes are then
     * decoded with the default charset and encoded again. For example, "application/json;
     * charset=utf-8" upper-cases to contain "UTF-8", so that branch encodes explicitly as UTF-8.
     */
    private byte [] readStream(InputStream in,String encoding) throws Exception {
        if (null == in) {
            return EMPTY_RESPONSE;
        }
        int len = -1;
        byte[] buf = new byte[1024];
        ByteArrayOutputStream result = new ByteArrayOutputStream();
        try {
            while ((len = in.read(buf)) != -1) {
                result.write(buf, 0, len);
            }
        } finally {
            in.close();
        }
        if (null != encoding && encoding.toUpperCase().contains("UTF-8")) {
            return result.toString().getBytes("UTF-8");
        } else {
            return result.toString().getBytes();
        }
    }
}
