/*
 * Runs a loopback HTTP proxy: the constructor binds the socket and starts an accept thread, and
 * each accepted connection gets its own thread running processSocket. processSocket parses the
 * request line and any Range header, then takes the url's lock from urlLocks. It calls
 * serveFromCache when the cache file exists and serveFromSource otherwise; both write their status
 * line and headers through writeResponseHeaders. serveFromSource streams an HttpUrlSource into a
 * temp file beside the cache file and renames it when complete. That rename is what getProxyUrl
 * checks before handing out a file uri.
 */
package com.synono.videocache;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.synono.videocache.file.DiskUsage;
import com.synono.videocache.file.FileNameGenerator;
import com.synono.videocache.file.Md5FileNameGenerator;
import com.synono.videocache.file.UnlimitedDiskUsage;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Local caching proxy for chat media. It listens on 127.0.0.1 (a free port) in a background
 * thread. getProxyUrl turns a remote url into a url of this proxy (or into the cached file's
 * "file:" uri once the file is complete). A request to the proxy fetches the remote url once,
 * writes it to the cache directory while passing the bytes on to the player, and later requests
 * for the same url are served from the cached file. "Range: bytes=N-" requests get a 206 reply.
 */
public class HttpProxyCacheServer {

    private static final String TAG = "HttpProxyCacheServer";
    private static final String PROXY_HOST = "127.0.0.1";
    /**
     * find with ^ matches only at the start of the line and takes the first number. For "Range:
     * bytes=100-199" the group is 100 and the end is ignored, so the reply runs to the end of the
     * resource.
     */
    private static final Pattern RANGE_HEADER = Pattern.compile("^range:\\s*bytes=(\\d+)-", Pattern.CASE_INSENSITIVE);
    /**
     * A download is written under the cache name plus this suffix. getCacheFile(url).exists()
     * therefore becomes true only after the finished file is renamed.
     */
    private static final String DOWNLOAD_SUFFIX = ".download";

    private final File cacheRoot;
    private final FileNameGenerator fileNameGenerator;
    private final DiskUsage diskUsage;
    /** One lock per url, so a url is fetched by one request while others for it wait. */
    private final Map<String, Object> urlLocks = new HashMap<>();
    private final ServerSocket serverSocket;
    private final int port;

    private HttpProxyCacheServer(File cacheRoot, FileNameGenerator fileNameGenerator, DiskUsage diskUsage) {
        this.cacheRoot = cacheRoot;
        this.fileNameGenerator = fileNameGenerator;
        this.diskUsage = diskUsage;
        try {
            // Port 0 lets the system pick any free port, with a backlog of 8, bound to loopback
            // only. If binding fails, build() throws IllegalStateException.
            serverSocket = new ServerSocket(0, 8, InetAddress.getByName(PROXY_HOST));
        } catch (IOException e) {
            throw new IllegalStateException("Error starting local proxy server", e);
        }
        // The chosen port is read back here, and getProxyUrl builds every proxy url from it.
        port = serverSocket.getLocalPort();
        Thread waitThread = new Thread(new Runnable() {
            @Override
            public void run() {
                waitForRequest();
            }
        }, "videocache-proxy");
        // A daemon thread, so the endless accept loop does not keep the process alive.
        waitThread.setDaemon(true);
        waitThread.start();
    }

    /**
     * The url to play instead of the given one: the cached file's uri when the file is complete,
     * otherwise this proxy's url for it.
     */
    public String getProxyUrl(String url) {
        File cacheFile = getCacheFile(url);
        // exists() can be true only after serveFromSource has read the source to its end and
        // renamed its temp file to this name.
        if (cacheFile.exists()) {
            // Marks the file as used in diskUsage before handing out its file uri.
            touch(cacheFile);
            return Uri.fromFile(cacheFile).toString();
        }
        return String.format(Locale.US, "http://%s:%d/%s", PROXY_HOST, port, Utils.encode(url));
    }

    private File getCacheFile(String url) {
        return new File(cacheRoot, fileNameGenerator.generate(url));
    }

    private void touch(File file) {
        try {
            diskUsage.touch(file);
        } catch (IOException e) {
            Log.e(TAG, "Error touching file " + file, e);
        }
    }

    private void waitForRequest() {
        while (true) {
            final Socket socket;
            try {
                // accept blocks until a client connects; an IOException ends the loop, and the
                // proxy then accepts nothing more.
                socket = serverSocket.accept();
            } catch (IOException e) {
                Log.e(TAG, "Error accepting proxy connections", e);
                return;
            }
            // One thread per connection, so a slow download does not hold up other urls; requests
            // for the same url still queue on that url's lock.
            Thread clientThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    processSocket(socket);
                }
            }, "videocache-client");
            clientThread.setDaemon(true);
            clientThread.start();
        }
    }

    private void processSocket(Socket socket) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "utf-8"));
            // "GET /<encoded url> HTTP/1.1"
            String requestLine = reader.readLine();
            long rangeOffset = -1;
            String line;
            // Header lines are read up to the blank line. If several Range lines arrive, the last
            // one wins; without any, rangeOffset stays -1.
            while ((line = reader.readLine()) != null && !line.isEmpty()) {
                Matcher matcher = RANGE_HEADER.matcher(line);
                if (matcher.find()) {
                    rangeOffset = Long.parseLong(matcher.group(1));
                }
            }
            // For "GET /abc HTTP/1.1" the second token is "/abc"; substring(1) drops the slash,
            // and Utils.decode turns the rest back into the remote url.
            String url = Utils.decode(requestLine.split(" ")[1].substring(1));
            OutputStream out = new BufferedOutputStream(socket.getOutputStream());
            // The lock is held for the whole reply. A second request for a url that is still
            // downloading waits until the download is done, then finds the cache file.
            synchronized (lockFor(url)) {
                File cacheFile = getCacheFile(url);
                if (cacheFile.exists()) {
                    serveFromCache(url, cacheFile, rangeOffset, out);
                } else {
                    serveFromSource(url, cacheFile, rangeOffset, out);
                }
            }
        } catch (IOException | ProxyCacheException e) {
            Log.e(TAG, "Error processing proxy request", e);
        } finally {
            // Closing the socket ends the body, as the Connection: close header announced.
            try {
                socket.close();
            } catch (IOException e) {
                Log.e(TAG, "Error closing socket", e);
            }
        }
    }

    private Object lockFor(String url) {
        // HashMap is not thread-safe, so lookups from client threads are serialized on the map;
        // the same url always yields the same lock object.
        synchronized (urlLocks) {
            Object lock = urlLocks.get(url);
            if (lock == null) {
                lock = new Object();
                urlLocks.put(url, lock);
            }
            return lock;
        }
    }

    private void serveFromCache(String url, File cacheFile, long rangeOffset, OutputStream out) throws IOException {
        // The length comes from the file on disk, and the mime type is guessed from the url.
        SourceInfo info = new SourceInfo(url, cacheFile.length(), Utils.getSupposablyMime(url));
        long offset = writeResponseHeaders(info, rangeOffset, out);
        InputStream in = new FileInputStream(cacheFile);
        try {
            long skipped = 0;
            // skip may skip fewer bytes than asked, so it is repeated until offset is reached.
            while (skipped < offset) {
                skipped += in.skip(offset - skipped);
            }
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.flush();
        } finally {
            in.close();
        }
        touch(cacheFile);
    }

    /**
     * Reads the whole source into a temporary file, passing the bytes from the requested offset on
     * to the client. The download goes on when the client hangs up, so the file gets complete;
     * it takes the cache file's name only then.
     */
    private void serveFromSource(String url, File cacheFile, long rangeOffset, OutputStream out) throws ProxyCacheException, IOException {
        HttpUrlSource source = new HttpUrlSource(url);
        // For example, cache file abc is downloaded as abc.download in the same folder.
        File tempFile = new File(cacheRoot, cacheFile.getName() + DOWNLOAD_SUFFIX);
        long position = 0;
        boolean cached = false;
        try {
            // The source is always read from byte 0, whatever range the client asked for, so the
            // cached file holds the whole resource.
            source.open(0);
            SourceInfo info = source.getInfo();
            boolean clientOpen = true;
            long offset = 0;
            try {
                offset = writeResponseHeaders(info, rangeOffset, out);
            } catch (IOException e) {
                clientOpen = false;
            }
            cacheRoot.mkdirs();
            OutputStream fileOut = new FileOutputStream(tempFile);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = source.read(buffer)) != -1) {
                    fileOut.write(buffer, 0, read);
                    // Bytes before offset go only to the file. With offset 400, a first read of
                    // 512 bytes at position 0 gives start 400 and sends 112 bytes; later reads
                    // send whole buffers.
                    if (clientOpen && position + read > offset) {
                        int start = (int) Math.max(0, offset - position);
                        try {
                            out.write(buffer, start, read - start);
                        } catch (IOException e) {
                            clientOpen = false;
                        }
                    }
                    position += read;
                }
            } finally {
                fileOut.close();
            }
            // Renamed only when the byte count matches the known length, or when no length was
            // given and the stream simply ended.
            if (info.length < 0 || position == info.length) {
                cached = tempFile.renameTo(cacheFile);
                touch(cacheFile);
            }
            if (clientOpen) {
                out.flush();
            }
        } finally {
            source.close();
            // Any exception, short read or failed rename leaves cached false, so the partial temp
            // file is deleted.
            if (!cached) {
                tempFile.delete();
            }
        }
    }

    /**
     * Writes the status line and headers. A range is answered with 206 when the length is known
     * and the offset lies inside it; otherwise the whole body follows with 200.
     *
     * @return the offset the body starts at
     */
    private long writeResponseHeaders(SourceInfo info, long rangeOffset, OutputStream out) throws IOException {
        // Example: length 1000 and range 400 give a 206 with Content-Length 600 and Content-Range
        // bytes 400-999/1000, returning 400. A range of 1000, or an unknown length, falls back to
        // a 200 from offset 0.
        boolean lengthKnown = info.length >= 0;
        boolean partial = lengthKnown && rangeOffset >= 0 && rangeOffset < info.length;
        long offset = partial ? rangeOffset : 0;
        StringBuilder headers = new StringBuilder();
        headers.append(partial ? "HTTP/1.1 206 PARTIAL CONTENT\r\n" : "HTTP/1.1 200 OK\r\n");
        if (lengthKnown) {
            headers.append("Accept-Ranges: bytes\r\n");
            headers.append("Content-Length: ").append(info.length - offset).append("\r\n");
        }
        if (partial) {
            headers.append("Content-Range: bytes ").append(offset).append('-').append(info.length - 1)
                    .append('/').append(info.length).append("\r\n");
        }
        if (info.mime != null) {
            headers.append("Content-Type: ").append(info.mime).append("\r\n");
        }
        // Connection: close tells the client that the body ends when the socket closes, which
        // matters when no Content-Length is sent.
        headers.append("Connection: close\r\n\r\n");
        out.write(headers.toString().getBytes("utf-8"));
        return offset;
    }

    /**
     * The remote url read over HttpURLConnection.
     */
    private static class HttpUrlSource implements Source {

        private final String url;
        private HttpURLConnection connection;
        private InputStream inputStream;
        /**
         * Stays -1 until open reads a Content-Length header, and remains -1 when the server sends
         * none.
         */
        private long length = -1;
        private String mime;

        HttpUrlSource(String url) {
            this.url = url;
        }

        @Override
        public long length() {
            return length;
        }

        SourceInfo getInfo() {
            return new SourceInfo(url, length, mime);
        }

        @Override
        public void open(long offset) throws ProxyCacheException {
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                // The only caller in this class passes 0, so no Range header is sent from here.
                if (offset > 0) {
                    connection.setRequestProperty("Range", "bytes=" + offset + "-");
                }
                int code = connection.getResponseCode();
                // Any status below 400 goes on to read the body.
                if (code >= 400) {
                    throw new ProxyCacheException("Error opening " + url + ": HTTP " + code);
                }
                String contentLength = connection.getHeaderField("Content-Length");
                if (contentLength != null) {
                    long bodyLength = Long.parseLong(contentLength);
                    // On a 206 the body is only the rest of the resource, so the total is offset
                    // plus body length, e.g. 400 + 600 = 1000.
                    length = code == HttpURLConnection.HTTP_PARTIAL ? offset + bodyLength : bodyLength;
                }
                mime = connection.getContentType();
                inputStream = new BufferedInputStream(connection.getInputStream());
            } catch (IOException e) {
                throw new ProxyCacheException("Error opening connection for " + url, e);
            }
        }

        @Override
        public int read(byte[] buffer) throws ProxyCacheException {
            try {
                return inputStream.read(buffer);
            } catch (IOException e) {
                throw new ProxyCacheException("Error reading data from " + url, e);
            }
        }

        @Override
        public void close() {
            // connection is null when the url could not be opened at all.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public static final class Builder {

        private File cacheRoot;

        public Builder(Context context) {
            this.cacheRoot = Utils.getVideoCacheDir(context);
        }

        /**
         * The folder cache files are kept in.
         */
        public Builder cacheDirectory(File file) {
            this.cacheRoot = file;
            return this;
        }

        public HttpProxyCacheServer build() {
            // Each build starts a new server with its own port, listening thread and url locks.
            return new HttpProxyCacheServer(cacheRoot, new Md5FileNameGenerator(), new UnlimitedDiskUsage());
        }
    }
}
