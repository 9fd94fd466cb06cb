/*
 * Tests the annotation-driven client UCNet against an HttpServer on the loopback address. The
 * server echoes each request back as JSON: its method, raw query and body, plus a code and a rate
 * sent as quoted strings. Each test calls a method of Api through the proxy from UCNet.get. It
 * then checks what the @Param rules, the ajax flag, array replies, callbacks, failures and
 * @Signature do to the request and the reply. The url provider in UCNet.Config is process-wide, so
 * setUp saves it and points it at the server, and tearDown puts it back.
 */
package cn.garrero.android.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.garrero.android.net.annotations.Param;
import cn.garrero.android.net.annotations.Request;
import cn.garrero.android.net.annotations.RequestUrl;
import cn.garrero.android.net.core.IUrlProvider;
import cn.garrero.android.net.core.RequestType;
import cn.garrero.android.net.json.JSONField;
import cn.garrero.android.net.net.Callback;
import cn.valnovia.mamhao.smartdevice.net.ext.Signature;
import cn.valnovia.mamhao.smartdevice.net.ext.SignatureHandler;
import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class UCNetTest {

    public static class Echo {
        @JSONField("method") public String method;
        @JSONField("query") public String query;
        @JSONField("body") public String body;
        @JSONField("code") public int code;
        @JSONField("rate") public double rate;
    }

    /**
     * Methods with sync = true return the parsed reply. The others return void and report through
     * their Callback. The key "down" makes the test provider send the call to port 1 on the
     * loopback address, where the tests expect the connection to fail.
     */
    public interface Api {
        /**
         * Form POST. token has ignore = true and is never sent. age must lie in 1..150, so 0
         * leaves it out.
         */
        @Request(sync = true, value = RequestType.POST)
        @RequestUrl("/svc/login")
        Echo login(@Param("phone") String phone, @Param(value = "age", range = {1, 150}) int age,
                   @Param(value = "token", ignore = true) String token);

        /**
         * post = false puts each value in the query. A null sort becomes its def "asc", and page
         * is dropped when it equals its notEq "0".
         */
        @Request(sync = true)
        @RequestUrl("/svc/find")
        Echo find(@Param(value = "q", post = false) String q, @Param(value = "sort", post = false, def = "asc") String sort,
                  @Param(value = "page", post = false, notEq = "0") int page);

        /**
         * ajax = true sends a JSON body, and the test expects name inside it even though name is
         * marked post = false.
         */
        @Request(sync = true, value = RequestType.POST, ajax = true)
        @RequestUrl("/svc/json")
        Echo json(@Param(value = "name", post = false) String name);

        @Request(sync = true)
        @RequestUrl("/svc/list")
        List<Echo> list();

        @RequestUrl("/svc/async")
        void async(@Param(value = "q", post = false) String q, Callback<Echo> callback);

        @Request(sync = true)
        @RequestUrl("/svc/fail")
        Echo fail();

        @RequestUrl("/svc/fail")
        void failAsync(Callback<Echo> callback);

        @Request(sync = true)
        @RequestUrl(key = "down", value = "/svc/find")
        Echo down();

        @RequestUrl(key = "down", value = "/svc/find")
        void downAsync(Callback<Echo> callback);

        @Request(sync = true, value = RequestType.POST)
        @RequestUrl("/svc/signed")
        @Signature
        Echo signed(@Param("a") String a);
    }

    HttpServer server;
    Api api;
    IUrlProvider appUrls;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Map<String, Object> echo = new HashMap<>();
            echo.put("method", exchange.getRequestMethod());
            echo.put("query", exchange.getRequestURI().getRawQuery());
            // Paths ending in fail echo "fail" as the body, and below they also get status 500.
            echo.put("body", path.endsWith("fail") ? "fail" : body);
            echo.put("code", "7");
            echo.put("rate", "36.5");
            String reply = new org.json.JSONObject(echo).toString();
            if (path.endsWith("list")) reply = "[" + reply + "," + reply + "]";
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json; charset=UTF-8");
            exchange.sendResponseHeaders(path.endsWith("fail") ? 500 : 200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        final String base = "http://127.0.0.1:" + server.getAddress().getPort();
        appUrls = UCNet.Config.getUrlProvider();
        UCNet.Config.setUrlProvider((type, path, key) -> ("down".equals(key) ? "http://127.0.0.1:1" : base) + path);
        // The factory list lives in the static Config, and setUp runs before each test, so the
        // signature handler is registered only the first time.
        if (UCNet.Config.getHandlerFactory().isEmpty()) {
            UCNet.Config.registerHandlerFactory(SignatureHandler::new);
        }
        api = UCNet.get(Api.class);
    }

    @After
    public void tearDown() {
        server.stop(0);
        // The app's own address provider, if it set one, serves the tests that follow.
        UCNet.Config.setUrlProvider(appUrls);
    }

    /**
     * Turns a urlencoded string into a map. It splits on '&' and skips empty pieces, such as the
     * one after a trailing '&'. It splits each pair at its first '=' and decodes only the value,
     * so "q=x+y%26z&" gives q -> "x y&z". Each non-empty pair must contain '='.
     */
    static Map<String, String> form(String encoded) throws Exception {
        Map<String, String> map = new HashMap<>();
        for (String pair : encoded.split("&")) {
            if (pair.isEmpty()) continue;
            String[] kv = pair.split("=", 2);
            map.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
        }
        return map;
    }

    @Test
    public void formPostSendsParamsAndMapsTheReply() throws Exception {
        Echo echo = api.login("ann", 30, "secret");
        assertEquals("POST", echo.method);
        assertEquals(7, echo.code);
        Map<String, String> sent = form(echo.body);
        assertEquals("ann", sent.get("phone"));
        assertEquals("30", sent.get("age"));
        assertFalse(sent.containsKey("token"));
        // Age 0 lies outside 1..150, so the field is left out rather than sent.
        assertFalse(form(api.login("ann", 0, null).body).containsKey("age"));
        // Values are encoded, so their own '&', '=' and '+' arrive as they were.
        assertEquals("a&b=c+d", form(api.login("a&b=c+d", 30, null).body).get("phone"));
    }

    /**
     * Sets a German locale, whose decimal separator is a comma, to show that parsing the quoted
     * "36.5" does not follow the locale.
     */
    @Test
    @Config(qualifiers = "de-rDE")
    public void aQuotedDecimalKeepsItsPointOnAPhoneSetToGerman() throws Exception {
        assertEquals(36.5, api.login("ann", 30, null).rate, 0);
    }

    @Test
    public void getSendsQueryWithDefaultsAndDropsExcludedValues() throws Exception {
        // The query value holds a space and an '&' that must survive encoding. sort is null, so
        // its default applies. page 0 matches notEq, so it is dropped.
        Echo echo = api.find("x y&z", null, 0);
        assertEquals("GET", echo.method);
        Map<String, String> query = form(echo.query);
        assertEquals("x y&z", query.get("q"));
        assertEquals("asc", query.get("sort"));
        assertFalse(query.containsKey("page"));
        assertEquals("2", form(api.find("a", "desc", 2).query).get("page"));
    }

    @Test
    public void ajaxSendsJsonBody() throws Exception {
        Echo echo = api.json("ann");
        assertEquals("ann", new org.json.JSONObject(echo.body).getString("name"));
    }

    @Test
    public void arrayRepliesBecomeLists() {
        List<Echo> list = api.list();
        assertEquals(2, list.size());
        assertEquals("GET", list.get(1).method);
    }

    @Test
    public void asyncCallsReportThroughTheCallback() throws Exception {
        // The callback may run on another thread. The latch waits for onSuccess, and got holds the
        // status code and then the data.
        final CountDownLatch done = new CountDownLatch(1);
        final Object[] got = new Object[2];
        api.async("q1", new Callback<Echo>() {
            @Override public void onStatusCode(int statusCode) { got[0] = statusCode; }
            @Override public void onSuccess(Echo data) { got[1] = data; done.countDown(); }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals(200, got[0]);
        // The client leaves a '&' after the last query pair, and the test expects exactly that.
        assertEquals("q=q1&", ((Echo) got[1]).query);
    }

    @Test
    public void failuresReachTheCaller() throws Exception {
        // A synchronous call still maps the reply of a 500, whose body the server set to "fail".
        assertEquals("fail", api.fail().body);
        // When the connection to port 1 fails, the synchronous call returns null instead of
        // throwing.
        assertNull(api.down());
        // With a reply, onStatusCode(500) comes first, then onFailed(500, desc) with desc starting
        // at the reply's '{'. Without a connection, onFailed comes with -2 and no status code
        // before it.
        assertEquals("500;500:{", failAsync(api::failAsync).substring(0, 9));
        assertEquals("-2;", failAsync(api::downAsync).substring(0, 3));
        try {
            UCNet.get(Echo.class);
            throw new AssertionError("a class is no service");
        } catch (RuntimeException expected) {
            assertEquals("Net Service must be interface", expected.getMessage());
        }
    }

    /**
     * Runs an asynchronous call and records its callbacks as text, for example "500;500:{...};".
     * Each status code is followed by ';', then the failure code, with ':' and desc only for 500.
     * StringBuffer is used because the callbacks may come from another thread. The latch releases
     * on onFailed, within 20 seconds.
     */
    static String failAsync(java.util.function.Consumer<Callback<Echo>> call) throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        final StringBuffer got = new StringBuffer();
        call.accept(new Callback<Echo>() {
            @Override public void onStatusCode(int statusCode) { got.append(statusCode).append(';'); }
            @Override public void onFailed(int code, String desc) {
                got.append(code).append(code == 500 ? ":" + desc : "").append(';');
                done.countDown();
            }
        });
        assertTrue(done.await(20, TimeUnit.SECONDS));
        return got.toString();
    }

    @Test
    public void signatureAddsSignedParams() throws Exception {
        Map<String, String> sent = form(api.signed("v").body);
        assertEquals("v", sent.get("a"));
        Field token = SignatureHandler.class.getDeclaredField("token");
        token.setAccessible(true);
        // Recomputes the signature: token, timestamp and nonce sorted as strings, fed to SHA-1 in
        // that order as bytes in the default charset, and written as upper-case hex.
        String[] parts = {(String) token.get(null), sent.get("timestamp"), sent.get("nonce")};
        Arrays.sort(parts);
        MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
        for (String part : parts) sha1.update(part.getBytes());
        StringBuilder hex = new StringBuilder();
        for (byte b : sha1.digest()) hex.append(String.format("%02X", b));
        assertEquals(hex.toString(), sent.get("signature"));
        assertTrue(Math.abs(Long.parseLong(sent.get("timestamp")) - System.currentTimeMillis()) < 60000);
    }
}
