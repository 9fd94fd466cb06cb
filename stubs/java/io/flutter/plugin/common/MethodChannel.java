package io.flutter.plugin.common;

import android.util.Log;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Flutter engine's MethodChannel (the engine is a host no registry serves): a
 * named channel over a messenger, used on the platform side by the plugins and, over the other
 * end of the messenger, as the Dart side. As in the engine: arguments and answers must be values
 * the standard codec carries (null, Boolean, Number, String, byte/int/long/double arrays, List,
 * Map), else IllegalArgumentException; a handler that throws answers error("error", message);
 * a call is answered once, a second answer throws IllegalStateException("Reply already submitted").
 */
public class MethodChannel {

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }

    private final BinaryMessenger messenger;
    private final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void invokeMethod(String method, Object arguments) {
        invokeMethod(method, arguments, null);
    }

    public void invokeMethod(String method, Object arguments, final Result callback) {
        encodable(arguments);
        messenger.send(name, new MethodCall(method, arguments), callback);
    }

    public void setMethodCallHandler(final MethodCallHandler handler) {
        messenger.setMessageHandler(name, handler == null ? null : new MethodCallHandler() {
            @Override
            public void onMethodCall(MethodCall call, Result reply) {
                Result once = new OnceResult(reply);
                try {
                    handler.onMethodCall(call, once);
                } catch (RuntimeException e) {
                    Log.e("MethodChannel#" + name, "Failed to handle method call", e);
                    once.error("error", e.getMessage(), null);
                }
            }
        });
    }

    /** Throws IllegalArgumentException for a value the standard codec cannot carry. */
    static void encodable(Object value) {
        if (value == null || value instanceof Boolean || value instanceof Number || value instanceof String
                || value instanceof byte[] || value instanceof int[] || value instanceof long[]
                || value instanceof double[]) {
            return;
        }
        if (value instanceof List) {
            for (Object o : (List<?>) value) {
                encodable(o);
            }
            return;
        }
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                encodable(e.getKey());
                encodable(e.getValue());
            }
            return;
        }
        throw new IllegalArgumentException("Unsupported value: " + value);
    }

    /** Passes on the first answer, checked for the codec; a second answer throws. */
    private static final class OnceResult implements Result {
        private final Result reply;
        private boolean done;

        OnceResult(Result reply) {
            this.reply = reply;
        }

        private void submit() {
            if (done) {
                throw new IllegalStateException("Reply already submitted");
            }
            done = true;
        }

        @Override
        public void success(Object result) {
            encodable(result);
            submit();
            if (reply != null) reply.success(result);
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            encodable(errorDetails);
            submit();
            if (reply != null) reply.error(errorCode, errorMessage, errorDetails);
        }

        @Override
        public void notImplemented() {
            submit();
            if (reply != null) reply.notImplemented();
        }
    }
}
