package io.flutter.plugin.common;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the Flutter engine's v1 PluginRegistry (the engine is a host no registry serves):
 * a host hands each plugin a Registrar under the plugin's key, and passes on the host's permission
 * results.
 */
public interface PluginRegistry {

    /** The registrar for the plugin key; a key can be taken once. */
    Registrar registrarFor(String pluginKey);

    boolean hasPlugin(String pluginKey);

    interface Registrar {
        /** The host activity. */
        Activity activity();

        /** The application context. */
        Context context();

        /** The activity while there is one, else the application context. */
        Context activeContext();

        /** The platform end of the link to the Dart side. */
        BinaryMessenger messenger();

        /** Hands the host activity's permission results to the listener. */
        Registrar addRequestPermissionsResultListener(RequestPermissionsResultListener listener);
    }

    /** Told of the host activity's permission results; true when it handled the result. */
    interface RequestPermissionsResultListener {
        boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }
}
