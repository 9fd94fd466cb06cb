/*
 * Runs the video caching proxy against a local HTTP server and checks that a clip is fetched from
 * that server once, then served from the cache both whole and by byte range. The origin counts its
 * hits in originHits and always answers with the same 100000 bytes, so a second trip to it would
 * show as a count of 2. The proxy URL carries the percent-encoded origin URL as its path. Once the
 * download is complete, getProxyUrl returns a file URL to the cached copy, named by the MD5 of the
 * origin URL.
 */
package com.synono.videocache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HttpProxyCacheServerTest {

    /**
     * Filled from a fixed seed, so every run serves the same bytes and the range check can compare
     * exact offsets.
     */
    final byte[] body = new byte[100000];
    final AtomicInteger originHits = new AtomicInteger();
    HttpServer origin;

    @Before
    public void startOrigin() throws IOException {
        new Random(7).nextBytes(body);
        // Port 0 lets the system pick a free port, which is read back from getAddress when the
        // clip URL is built.
        origin = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        origin.createContext("/media/clip.mp4", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                originHits.incrementAndGet();
                exchange.getResponseHeaders().set("Content-Type", "video/mp4");
                // The full length is sent in the headers, so the proxy learns the clip's size from
                // this first response.
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        origin.start();
    }

    @After
    public void stopOrigin() {
        // stop(0) closes the origin without a grace period, so each test gets its own server.
        origin.stop(0);
    }

    @Test
    public void fetchesOnceThenServesFromCacheAndAnswersRanges() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        File cacheDir = Utils.getVideoCacheDir(app);
        // The cache directory is the video-cache folder under the app's cache dir.
        assertEquals(new File(app.getCacheDir(), "video-cache"), cacheDir);
        HttpProxyCacheServer proxy = new HttpProxyCacheServer.Builder(app).cacheDirectory(cacheDir).build();

        String url = "http://127.0.0.1:" + origin.getAddress().getPort() + "/media/clip.mp4";
        String proxyUrl = proxy.getProxyUrl(url);
        // The origin URL, with its colons and slashes percent-encoded, forms the path of a URL on
        // the proxy's own local port.
        assertTrue(proxyUrl, proxyUrl.matches("http://127\\.0\\.0\\.1:\\d+/http%3A%2F%2F127\\.0\\.0\\.1%3A\\d+%2Fmedia%2Fclip\\.mp4"));

        HttpURLConnection first = (HttpURLConnection) new URL(proxyUrl).openConnection();
        assertEquals(200, first.getResponseCode());
        assertEquals("video/mp4", first.getContentType());
        assertArrayEquals(body, readAll(first.getInputStream()));

        HttpURLConnection second = (HttpURLConnection) new URL(proxyUrl).openConnection();
        assertEquals(200, second.getResponseCode());
        assertArrayEquals(body, readAll(second.getInputStream()));
        // Still one hit after two full reads, so the second read came from the cache.
        assertEquals(1, originHits.get());

        HttpURLConnection ranged = (HttpURLConnection) new URL(proxyUrl).openConnection();
        // An open-ended range from 60000 must get 206 and the last 40000 bytes, offsets 60000
        // through 99999 of 100000.
        ranged.setRequestProperty("Range", "bytes=60000-");
        assertEquals(206, ranged.getResponseCode());
        assertEquals("bytes 60000-99999/100000", ranged.getHeaderField("Content-Range"));
        assertArrayEquals(Arrays.copyOfRange(body, 60000, body.length), readAll(ranged.getInputStream()));
        assertEquals(1, originHits.get());

        // Once complete, the cached file is handed out directly.
        String cachedUrl = proxy.getProxyUrl(url);
        assertTrue(cachedUrl, cachedUrl.startsWith("file:") && cachedUrl.endsWith(".mp4"));
        // The cached file is named by the MD5 of the origin URL plus .mp4, and its length equals
        // the body, so the download was completed.
        File cached = new File(cacheDir, Utils.computeMD5(url) + ".mp4");
        assertEquals(body.length, cached.length());
    }

    /**
     * Reads in 4096-byte chunks until end of stream and then closes it, so short reads never cut
     * the bytes being compared.
     */
    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        in.close();
        return out.toByteArray();
    }
}
