/*
 * Runs the HTTP requests for AbsHttpRequest using HttpURLConnection. Both request paths open the
 * connection through getConnection. That method takes the address, the method and the body from
 * buildUrl, getType and getPostData, and for POST writes the body before connecting. The
 * synchronous path returns the reply bytes, or the error-stream bytes for a non-200 code, or an
 * empty array on failure. The asynchronous path does the same work on a shared cached thread pool
 * and reports through the Callback: first onStatusCode, then onSuccess or onFailed. onFailed gets
 * -1 when no connection was made and -2 when an exception was thrown.
 */
package cn.valnovia.mamhao.smartdevice.net;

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
     * Shared by all instances; a cached pool adds threads on demand and reuses idle ones.
     */
    private final static ExecutorService sThreadPool = Executors.newCachedThreadPool();
    /**
     * Shared zero-length result, so onSyncRequest returns an empty array rather than null.
     */
    private final static byte[] EMPTY_RESPONSE = new byte[0];
    /**
     * Milliseconds, applied to both the connect timeout and the read timeout.
     */
    private final static int DEFAULT_TIMEOUT = 15000;

    /**
     * The caller gets bytes either way and cannot tell a success body from an error body; for
     * example, a 404 with a body returns that body.
     */
    @Override
    protected byte[] onSyncRequest() {
        HttpURLConnection conn = null;
        try {
            conn = getConnection();
            if (conn == null) return EMPTY_RESPONSE;

            // Used only by readStream, to check whether the reply declares UTF-8.
            String encoding = conn.getHeaderField("Content-Type");
            byte[] data = null;

            // getErrorStream can be null when the server sent no error body, so the code falls
            // back to the empty array.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                InputStream errorStream  = conn.getErrorStream();
                if(errorStream != null){
                    data = readStream(errorStream, encoding);
                }else{
                    data = EMPTY_RESPONSE;
                }

            } else {
                // the input stream is only readable for successful responses
                InputStream in = conn.getInputStream();
                data = readStream(in, encoding);

            }
            return data;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) conn.disconnect();
        }
        return EMPTY_RESPONSE;
    }

    @Override
    protected void onAsyncRequest(final Callback<byte[]> callback) {
        sThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = getConnection();
                    if (conn == null) {
                        if (callback != null) callback.onFailed(-1, "connection is null");
                        return;
                    }

                    String encoding = conn.getHeaderField("Content-Type");
                    byte[] data = null;

                    // Reported before onSuccess or onFailed. Later getResponseCode calls reuse the
                    // code the connection already read.
                    if (callback != null) callback.onStatusCode(conn.getResponseCode());

                    if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        InputStream errorStream = conn.getErrorStream();
                        if (errorStream != null) {
                            data = readStream(errorStream, encoding);
                        }
                        // The message is the error body decoded with the platform default charset,
                        // or "" when there was no error stream.
                        if (callback != null) callback.onFailed(conn.getResponseCode(), data == null ? "" : new String(data));

                    } else {
                        InputStream in = conn.getInputStream();
                        data = readStream(in, encoding);

                        if (data == null) data = EMPTY_RESPONSE;
                        if (callback != null) callback.onSuccess(data);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception, including a timeout, is reported as -2 with the exception's
                    // message.
                    if (callback != null) callback.onFailed(-2, e.getLocalizedMessage());
                } finally {
                    if (conn != null) conn.disconnect();
                }
            }
        });
    }

    /**
     * The method and request properties must be set before getOutputStream, because that call
     * connects implicitly. If writing the body fails, the connection is closed and the exception
     * is rethrown to the caller's catch.
     */
    private HttpURLConnection getConnection() throws Exception{
        URL url = new URL(buildUrl());
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(DEFAULT_TIMEOUT);
        conn.setReadTimeout(DEFAULT_TIMEOUT);
        conn.setRequestMethod(getType());
        conn.setUseCaches(false);
        conn.setRequestProperty("Accept-Charset", "UTF-8");

        // The comparison ignores case, so "post" also sends a body; other methods send none.
        if("POST".equalsIgnoreCase(getType())){
            conn.setDoOutput(true);
            try {
                OutputStream out = conn.getOutputStream();
                out.write(getPostData());
                out.flush();
                out.close();
            } catch (Exception e) {
                conn.disconnect();
                throw e;
            }
        }
        // For POST the connection is already open through getOutputStream, and connect() on an
        // open connection has no effect.
        conn.connect();
        return conn;
    }

    /**
     * Reads in 1024-byte chunks until end of stream, then closes the stream.
     */
    private byte[] readStream(InputStream in, String encoding) throws Exception {
        byte[] data = new byte[1024];
        ByteArrayOutputStream respBuf = new ByteArrayOutputStream();

        if(in != null){
            int len = 0;
            while((len = in.read(data)) != -1) {
                respBuf.write(data, 0, len);
            }
            in.close();
        }else{
            return EMPTY_RESPONSE;
        }

        if (encoding != null &&
                encoding.toUpperCase().contains("UTF-8")) {
            // Decodes the bytes and encodes them again. Valid UTF-8 comes back unchanged, while
            // malformed sequences come back as the bytes of the replacement character.
            return new String(respBuf.toByteArray(), "UTF-8").getBytes("UTF-8");
        }

        return respBuf.toByteArray();
    }
}
