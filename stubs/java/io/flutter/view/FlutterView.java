package io.flutter.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Flutter engine's v1 FlutterView (the engine is a host no registry serves): a
 * plain view that draws nothing, and the platform end of the message link (see BinaryMessenger).
 * No Dart code runs; dart() is the other end, where a caller acts as the Dart side: it sends
 * method calls to the plugins' channels and sets handlers that receive what the plugins send.
 * Messages reach the other end's handler on the main thread, posted, as with the engine.
 */
public class FlutterView extends View implements BinaryMessenger {

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, MethodChannel.MethodCallHandler> platformHandlers = new HashMap<>();
    private final Map<String, MethodChannel.MethodCallHandler> dartHandlers = new HashMap<>();
    private final BinaryMessenger dart = new BinaryMessenger() {
        @Override
        public void send(String channel, MethodCall call, MethodChannel.Result callback) {
            deliver(platformHandlers, channel, call, callback);
        }

        @Override
        public void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler) {
            put(dartHandlers, channel, handler);
        }
    };

    public FlutterView(Context context) {
        super(context);
    }

    /** The Dart side's end of the link. */
    public BinaryMessenger dart() {
        return dart;
    }

    @Override
    public void send(String channel, MethodCall call, MethodChannel.Result callback) {
        deliver(dartHandlers, channel, call, callback);
    }

    @Override
    public void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler) {
        put(platformHandlers, channel, handler);
    }

    private void put(Map<String, MethodChannel.MethodCallHandler> handlers, String channel,
                     MethodChannel.MethodCallHandler handler) {
        synchronized (handlers) {
            if (handler == null) {
                handlers.remove(channel);
            } else {
                handlers.put(channel, handler);
            }
        }
    }

    private void deliver(final Map<String, MethodChannel.MethodCallHandler> handlers, final String channel,
                         final MethodCall call, final MethodChannel.Result callback) {
        main.post(new Runnable() {
            @Override
            public void run() {
                MethodChannel.MethodCallHandler handler;
                synchronized (handlers) {
                    handler = handlers.get(channel);
                }
                if (handler != null) {
                    handler.onMethodCall(call, callback);
                } else if (callback != null) {
                    callback.notImplemented();
                }
            }
        });
    }
}
