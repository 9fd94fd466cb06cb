/*
 * Stand-in back end for every server the app names (its hosts map to 127.0.0.1 through
 * stubs/hosts): the app's REST services over http (port 80) and https (port 443), the chat's TCP
 * socket, the weather hosts and the sleep-mat cloud. It keeps its data in memory (Store) and
 * computes each reply from the request and that data. Tests and the start create it in-process.
 */
package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Backend {
    /** The chat socket's port; the login reply hands it to the app. */
    public static final int SOCKET_PORT = 9099;
    /** The key store with the server's certificate, made by the build (pom.xml, keytool). */
    public static final String KEY_STORE = "target/stubs-server.jks";

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    public final Store store = new Store();
    public final ChatSocket socket = new ChatSocket();
    private final Services services = new Services(store, socket);
    private HttpServer http;
    private HttpsServer https;
    /** Requests being answered, and when the last answer went out. */
    private final AtomicInteger answering = new AtomicInteger();
    private volatile long lastAnswered;

    /** Binds 127.0.0.1 on ports 80, 443 and SOCKET_PORT. */
    public Backend start() throws Exception {
        InetSocketAddress any = new InetSocketAddress("127.0.0.1", 80);
        http = HttpServer.create(any, 0);
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        char[] password = "changeit".toCharArray();
        KeyStore keys = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(KEY_STORE)) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        // The https port presents the certificate from the build's own key store rather than one
        // from a public certificate authority, so a client's TLS handshake succeeds only where
        // that certificate is trusted.
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        for (HttpServer server : new HttpServer[]{http, https}) {
            server.createContext("/", this::handle);
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
        }
        socket.start(SOCKET_PORT);
        return this;
    }

    public void stop() {
        if (http != null) http.stop(0);
        if (https != null) https.stop(0);
        socket.stop();
    }

    /** The code last sent to a phone number by getCode: what the user reads from the SMS. */
    public String codeSentTo(String mobile) {
        return store.codes.get(mobile);
    }

    /** Whether no request is being answered and none has been for the given time. */
    public boolean quietFor(long millis) {
        return answering.get() == 0 && System.currentTimeMillis() - lastAnswered >= millis;
    }

    private void handle(HttpExchange exchange) throws IOException {
        answering.incrementAndGet();
        try {
            answer(exchange);
        } finally {
            lastAnswered = System.currentTimeMillis();
            answering.decrementAndGet();
        }
    }

    private void answer(HttpExchange exchange) throws IOException {
        Request request = new Request(exchange);
        Reply reply;
        try {
            reply = services.answer(request);
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = Reply.json(500, GSON.toJson(Map.of("msg", "fail", "info", e.toString())));
        }
        exchange.getResponseHeaders().add("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    /** One request: its host, path, and its parameters from the query and the body. */
    static class Request {
        final String host, path, method;
        final Map<String, String> params = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        JsonObject json;

        Request(HttpExchange exchange) throws IOException {
            String h = exchange.getRequestHeaders().getFirst("Host");
            host = h == null ? "" : h.replaceAll(":\\d+$", "");
            path = exchange.getRequestURI().getPath();
            method = exchange.getRequestMethod();
            form(exchange.getRequestURI().getRawQuery());
            byte[] body = exchange.getRequestBody().readAllBytes();
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (type.startsWith("multipart/form-data")) {
                multipart(body, type.substring(type.indexOf("boundary=") + 9));
            } else if (text.startsWith("{")) {
                json = JsonParser.parseString(text).getAsJsonObject();
                json.entrySet().forEach(e -> params.put(e.getKey(),
                        e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString()));
            } else {
                form(text);
            }
        }

        String get(String key) {
            String value = params.get(key);
            return value == null ? "" : value;
        }

        int number(String key, int otherwise) {
            try {
                return Integer.parseInt(get(key).trim());
            } catch (NumberFormatException e) {
                return otherwise;
            }
        }

        private void form(String encoded) {
            if (encoded == null || encoded.isEmpty()) return;
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                if (eq <= 0) continue;
                // Values come form-encoded, or raw as UCNet sends its form bodies.
                String value = pair.substring(eq + 1);
                try {
                    value = URLDecoder.decode(value, "UTF-8");
                } catch (Exception e) {
                    // raw value kept
                }
                params.put(pair.substring(0, eq), value);
            }
        }

        private void multipart(byte[] body, String boundary) {
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : text.split("--" + boundary)) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) continue;
                String head = part.substring(0, split);
                String content = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
                String name = between(head, "name=\"", "\"");
                if (name == null) continue;
                if (head.contains("filename=")) {
                    files.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
                    params.put(name, between(head, "filename=\"", "\""));
                } else {
                    params.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
        }

        private static String between(String text, String start, String end) {
            int from = text.indexOf(start);
            if (from < 0) return null;
            from += start.length();
            return text.substring(from, text.indexOf(end, from));
        }
    }

    static class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Reply json(int status, String json) {
            return new Reply(status, "application/json; charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
        }

        static Reply json(Object value) {
            return json(200, GSON.toJson(value));
        }

        static Reply text(String type, String text) {
            return new Reply(200, type + "; charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
        }
    }
}
