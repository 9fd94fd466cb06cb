/*
 * Foreground Android service that reads a "host:port" address from shared preferences, opens the
 * NIOSClient connection on a background thread, and checks it every five seconds. onCreate makes
 * the service a foreground service; onStartCommand splits the address and calls startSocket. The
 * heartbeat runnable runs on a Handler built on the thread that created the service, checks
 * NIOSClient.sendMsg on a fresh thread, and either schedules itself again or calls startSocket.
 * onDestroy starts the service once more.
 */
package com.project.mmhretail.chat.common.socket;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.project.mmhretail.chat.utils.SharedPreferencesUtils;

public class SocketService extends Service {
    private String hostname = "";
    private String port = "";
    private Thread thread;
    private final IBinder mBinder = new WsBinder();
    /**
     * Milliseconds between heartbeat checks.
     */
    private static final long HEART_BEAT_RATE = 5000;
    private static int NOTIFY_ID = 1000;
    NotificationManager mNM;

    private String workStatus;
    private String currAction;

    public class WsBinder extends Binder {
        public SocketService getService() {
            return SocketService.this;
        }
    }

    @Override
    public void onCreate() {
        mNM = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification;
        // From API 26 a notification needs a channel, so one is created before building the
        // notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("socket_service", "Socket", NotificationManager.IMPORTANCE_LOW);
            mNM.createNotificationChannel(channel);
            notification = new Notification.Builder(this, "socket_service")
                    .setSmallIcon(android.R.drawable.stat_notify_sync)
                    .build();
        } else {
            notification = new Notification();
        }
        // Going into the foreground here also meets the startForeground requirement that follows
        // startForegroundService in onDestroy.
        startForeground(1,notification);
        super.onCreate();
        Log.e("MLOG", "Service Create");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String url = (String) SharedPreferencesUtils.getParam("socketAddress", "");
        if (url != null && !TextUtils.equals(url, "")) {
            // Splits at the last colon: "host:9000" gives hostname "host" and port "9000". An
            // address with no colon gives index -1, and substring(0, -1) throws
            // StringIndexOutOfBoundsException.
            int index = url.lastIndexOf(":");
            hostname = url.substring(0, index);
            port = url.substring(index + 1, url.length());
            startSocket();
        }
        // START_STICKY asks the system to recreate the service after it is killed; with an empty
        // stored address no connection is started.
        return Service.START_STICKY;
    }

    public void startSocket() {
        thread = new Thread() {
            @Override
            public void run() {
                // Unless an instance is cached, this builds a client whose constructor runs the
                // whole connection loop, so the lines below run only after that loop has ended.
                NIOSClient client = NIOSClient.getNIOSClient(hostname,port);
                client.setIPostExcetion(new NIOSClient.IPostExceptionInfo() {
                    @Override
                    public void postException() {
                        // mHandler is bound to the looper of the thread that created the service,
                        // so posting from this background thread is allowed.
                        mHandler.postDelayed(heartBeatRunnable,HEART_BEAT_RATE);
                    }
                });
                mHandler.postDelayed(heartBeatRunnable,HEART_BEAT_RATE);
                super.run();
            }
        };
        thread.start();
    }

    private void initWebSocket() {

    }

    private void restartApplication() {
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }


    private Handler mHandler = new Handler();
    private Runnable heartBeatRunnable = new Runnable() {
        @Override
        public void run() {
            Log.e("MLOG", ">>>>>SOCKET>>>>>>");
            // The check runs off the Handler's thread because getNIOSClient may build a client,
            // which blocks until its connection ends.
            Thread thread = new Thread() {
                @Override
                public void run() {
                        boolean isSuccess = NIOSClient.getNIOSClient(hostname,port).sendMsg();
                        // Drops any pending heartbeat, so only the post below or the one from a
                        // new startSocket thread keeps the cycle going.
                        mHandler.removeCallbacks(heartBeatRunnable);
                        if (!isSuccess) {
                            // The new connection thread posts the heartbeat again itself once its
                            // client returns.
                            startSocket();
                        }
                        if(isSuccess){
                            mHandler.postDelayed(heartBeatRunnable, HEART_BEAT_RATE);
                        }
                    super.run();
                }

            };
            thread.start();
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // thread refers only to the connection thread started most recently by startSocket.
        if (thread != null) {
            thread.interrupt();
        }
        // restart the service so the socket connection stays alive
        Intent intent = new Intent(this, SocketService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From API 26 a background start needs startForegroundService; onCreate then calls
            // startForeground.
            startForegroundService(intent);
        }else {
            startService(intent);
        }

        Log.e("MLOG", "Service Destroy");
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding clients get the WsBinder, whose getService returns this running instance.
        return mBinder;
    }


}
