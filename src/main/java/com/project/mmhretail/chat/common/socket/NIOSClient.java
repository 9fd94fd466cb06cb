/*
 * Keeps a non-blocking TCP connection to a chat server, sends the logged-in account id every six
 * seconds, and turns incoming bytes into MsgBean events. The constructor calls init on the calling
 * thread, which opens a channel, registers it for connect and loops on the selector while isConn
 * is true, passing each ready key to handle. On connect, handle finishes the connection, starts a
 * thread running sendWork and switches interest to reads; on each read it parses the bytes as JSON
 * and posts an IMsgInfo on the default EventBus. The channel, selector and buffers are static, so
 * every instance shares them.
 */
package com.project.mmhretail.chat.common.socket;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.synono.base.websocket.IMsgInfo;
import com.synono.base.websocket.MsgBean;
import com.project.mmhretail.chat.base.BaseApp;
import com.project.mmhretail.chat.utils.JsonUtils;
import com.project.mmhretail.chat.utils.UserInfoUtils;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class NIOSClient{
    /**
     * Both buffers hold 1024 bytes: one read takes at most that much and parses it on its own, and
     * a heartbeat JSON longer than 1024 bytes makes put throw BufferOverflowException.
     */
    private static ByteBuffer sBuffer = ByteBuffer.allocate(1024);
    private static ByteBuffer rBuffer = ByteBuffer.allocate(1024);
    private static SocketChannel client;
    private static Selector selector;
    private static String sendText;
    private static String receiveText;
    private static int count = 0;
    IPostExceptionInfo mInfo;
    /**
     * Condition of the selector loop in init; handle clears it at end of stream, and the sendWork
     * thread clears it when a write fails.
     */
    public boolean isConn = true;
    private static NIOSClient niosClient;
    private InetSocketAddress SERVER;

    /**
     * Returns the cached instance if there is one; otherwise the new client connects inside its
     * constructor. Integer.parseInt throws NumberFormatException for a port that is not a number.
     */
    public static NIOSClient getNIOSClient(String ip, String port) {
        synchronized (NIOSClient.class) {
            if (niosClient != null) {
                return niosClient;
            }
            // the created client is not cached, so each call without a cached one connects anew
            return new NIOSClient(ip, Integer.parseInt(port));
        }
    }


    public NIOSClient(String HOSTNAME, int PORT) {
        super();
        // InetSocketAddress tries to resolve the host name right away and throws
        // IllegalArgumentException for a port outside 0 to 65535.
        this.SERVER = new InetSocketAddress(HOSTNAME, PORT);

        Thread thread = new Thread() {
            @Override
            public void run() {
                if (isConnected()) {
                    NIOSClient.this.init();
                }
            }
        };

        // init runs on the caller's thread, so the constructor does not return until the
        // connection loop stops.
        init();

    }

    /**
     * Gives true only when there is an active network and it reports itself connected; with no
     * active network it gives false.
     */
    public static boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) BaseApp.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = cm.getActiveNetworkInfo();
        if (mNetworkInfo != null) {
            return mNetworkInfo.isConnected();
        }
        return false;
    }

    public void init() {
        SocketChannel socketChannel = null;
        Selector localSelector = null;
        try {
            socketChannel = SocketChannel.open();

            socketChannel.configureBlocking(false);
            selector = Selector.open();
            // The static selector can be replaced by another instance, so this local copy makes
            // finally close the selector that this call opened.
            localSelector = selector;
            //注册事件
            socketChannel.register(selector, SelectionKey.OP_CONNECT);
            //连接服务端地址
            socketChannel.connect(SERVER);

            // select blocks until a registered key is ready. The selected set must be cleared
            // after handling because the selector never removes keys from it; left in place, the
            // same keys would be handled again on the next pass.
            while (isConn) {
                //选择注册过的io操作的事件（第一次为SelectionKey.OP_CONNECT）
                selector.select();
                Set<SelectionKey> selectionKeys = selector.selectedKeys();
                for (SelectionKey selectionKey : selectionKeys) {
                    handle(selectionKey);
                }
                selectionKeys.clear();
            }
            // Reached only after the loop ends; the thrown exception routes through the log in
            // catch, then finally closes the channel and selector.
            if (!isConn) {
                throw new Exception();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("MLOG", "SOCKET1>>>>>");
        } finally {
            try {
                if (socketChannel != null) {
                    socketChannel.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (localSelector != null) {
                    localSelector.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends nothing: it reports whether the shared channel exists and is connected, which
     * SocketService uses as its heartbeat check.
     */
    public boolean sendMsg() {
        return (client != null && client.isConnected());
    }

    /**
     * Every 6000 ms writes {"accountId":"..."} when the account id is neither null nor empty; the
     * loop ends only when a write throws IOException.
     */
    public void sendWork() throws IOException {
        while (true) {
            sBuffer.clear();
            if (new UserInfoUtils().getAccountId() != null && !TextUtils.equals(new UserInfoUtils().getAccountId(), "")) {
                sBuffer.put(("{\"accountId\":\"" + new UserInfoUtils().getAccountId() + "\"}").getBytes());
                // flip sets the limit to the bytes just put and the position to 0, so write sends
                // exactly the JSON: for id "42", {"accountId":"42"} gives position 0 and limit 18.
                sBuffer.flip();
                client.write(sBuffer);
            }
            SystemClock.sleep(6000);
        }
    }

    private void handle(SelectionKey selectionKey) throws Exception {
        if (selectionKey.isConnectable()) {
            client = (SocketChannel) selectionKey.channel();
            if (client.isConnectionPending()) {
                // finishConnect completes the pending connection; if the connection failed it
                // throws, and the exception goes up to init's catch, which ends the loop.
                client.finishConnect();
                Log.e("MLOG", "connect success !");
                Thread thread = new Thread() {
                    @Override
                    public void run() {
                        try {
                            sendWork();
                        } catch (IOException e) {
                            e.printStackTrace();
                            isConn = false;
                        }
                    }
                };
                thread.start();
            }
            // Replacing OP_CONNECT with OP_READ makes the next select wait for incoming data
            // instead.
            client.register(selector, SelectionKey.OP_READ);
        } else if (selectionKey.isReadable()) {
            try {
                client = (SocketChannel) selectionKey.channel();
                rBuffer.clear();
                count = client.read(rBuffer);
                if (count < 0) {
                    // The server closed the connection: the loop ends, and the service's heartbeat
                    // connects again.
                    client.close();
                    isConn = false;
                }
                if (count > 0) {
                    // Decodes only the count bytes just read, using the platform default charset.
                    receiveText = new String(rBuffer.array(), 0, count);
                    Type type = new TypeToken<MsgBean>() {
                    }.getType();
                    MsgBean msgBean = (MsgBean) JsonUtils.getJsonUtils().toObject(type, receiveText);

                    Log.e("MLOG", receiveText);
                    // Every subscriber to the default EventBus receives the parsed message as an
                    // IMsgInfo.
                    EventBus.getDefault().post(new IMsgInfo(msgBean));
                    client = (SocketChannel) selectionKey.channel();
                    client.register(selector, SelectionKey.OP_READ);
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void setIPostExcetion(IPostExceptionInfo mInfo) {
        this.mInfo = mInfo;
    }

    /**
     * Callback slot that the owning service sets through setIPostExcetion.
     */
    public interface IPostExceptionInfo {
        void postException();
    }

}
