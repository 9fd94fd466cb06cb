/*
 * The stand-in back end's chat socket: plain TCP. A client names itself with the keep-alive
 * {"accountId":"..."}; each message meant for that account is then written to it as one MsgBean
 * JSON object. Messages for an account that is not connected wait until it connects.
 */
package stubs.backend;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChatSocket {
    private static final Pattern ACCOUNT = Pattern.compile("\"accountId\"\\s*:\\s*\"([^\"]*)\"");

    private final Map<String, Socket> clients = new ConcurrentHashMap<>();
    private final Map<String, List<String>> waiting = new ConcurrentHashMap<>();
    /** Every connection open now, named or not. */
    private final Set<Socket> open = ConcurrentHashMap.newKeySet();
    private ServerSocket server;

    void start(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket client = server.accept();
                    open.add(client);
                    Thread reader = new Thread(() -> read(client), "chat-socket-client");
                    reader.setDaemon(true);
                    reader.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "chat-socket");
        accept.setDaemon(true);
        accept.start();
    }

    void stop() {
        try {
            if (server != null) server.close();
        } catch (IOException e) {
            // closing anyway
        }
        closeClients();
    }

    /** Closes the connections open now, as when the app's process ends; answers how many. */
    public int closeClients() {
        int closed = 0;
        for (Socket client : open) {
            try {
                client.close();
            } catch (IOException e) {
                // closing anyway
            }
            open.remove(client);
            closed++;
        }
        clients.clear();
        return closed;
    }

    /** Whether an account has a socket open now. */
    public boolean online(String accountId) {
        Socket client = clients.get(accountId);
        return client != null && !client.isClosed();
    }

    /** Writes one message to the account's socket, or keeps it until the account connects. */
    synchronized void push(String accountId, String message) {
        Socket client = clients.get(accountId);
        if (client != null && write(client, message)) return;
        waiting.computeIfAbsent(accountId, a -> new ArrayList<>()).add(message);
    }

    private boolean write(Socket client, String message) {
        try {
            OutputStream out = client.getOutputStream();
            out.write(message.getBytes(StandardCharsets.UTF_8));
            out.flush();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private void read(Socket client) {
        byte[] buffer = new byte[1024];
        try (InputStream in = client.getInputStream()) {
            int n;
            while ((n = in.read(buffer)) > 0) {
                Matcher m = ACCOUNT.matcher(new String(buffer, 0, n, StandardCharsets.UTF_8));
                while (m.find()) {
                    register(m.group(1), client);
                }
            }
        } catch (IOException e) {
            // the client went away
        }
        clients.values().remove(client);
        open.remove(client);
    }

    private synchronized void register(String accountId, Socket client) {
        if (accountId.isEmpty() || clients.get(accountId) == client) return;
        clients.put(accountId, client);
        List<String> messages = waiting.remove(accountId);
        if (messages == null) return;
        for (int i = 0; i < messages.size(); i++) {
            if (!write(client, messages.get(i))) {
                waiting.put(accountId, new ArrayList<>(messages.subList(i, messages.size())));
                return;
            }
        }
    }
}
