package com.project.mmhretail.chat.utils.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.valnovia.mamhao.smartdevice.utils.LocationUtils;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Network state checks.
 */
public class NetWorkUtil {

    /**
     * True when there is an active network that is connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Whether a Wi-Fi frequency (MHz) lies in the 5 GHz band. */
    public static boolean is5GHzWifi(int frequency) {
        return frequency > 4900 && frequency < 5900;
    }

    /** Kinds of connection a network-change observer is told about. */
    public enum NetType {
        WIFI, MOBILE, NONE
    }

    /**
     * Whether the app's server can be reached: opens (and closes) a TCP connection to its host
     * within three seconds. Blocks, so callers run it off the main thread.
     */
    public static boolean weatherNetConnect() {
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress("api.example", 80), 3000);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Whether the GPS or network location provider is switched on.
     */
    public static boolean isLocationEnabled(Context context) {
        return LocationUtils.isLocationEnabled(context);
    }
}
