package com.project.mmhretail.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import cn.valnovia.mamhao.smartdevice.bean.UserLoginManager;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lidong.photopicker.PhotoPickerActivity;
import com.project.mmhretail.chat.base.BaseApp;
import com.project.mmhretail.chat.common.bean.IWxPlayInfo;
import com.project.mmhretail.chat.common.socket.SocketService;
import com.project.mmhretail.chat.common.view.chat.MessageInputToolBox;
import com.project.mmhretail.chat.common.view.chat.ShowImageActivity;
import com.project.mmhretail.chat.common.view.chat.VideoActivity;
import com.project.mmhretail.chat.common.view.chat.voice.AudioRecorderButton;
import com.project.mmhretail.chat.nurse.ChatListActivity;
import com.project.mmhretail.chat.nurse.ChosePeopleActivity;
import com.project.mmhretail.chat.nurse.CommentActivity;
import com.project.mmhretail.chat.nurse.CommentOrderActivity;
import com.project.mmhretail.chat.nurse.DoctorInstructionActivity;
import com.project.mmhretail.chat.nurse.NurseActivity;
import com.project.mmhretail.chat.nurse.PeopleDetailActivity;
import com.project.mmhretail.chat.nurse.PreferentialCardActivity;
import com.project.mmhretail.chat.nurse.SuggestDoctorActivity;
import com.project.mmhretail.chat.nurse.leavechat.DoctorListActivity;
import com.project.mmhretail.chat.nurse.leavechat.LeaveChatActivity;
import com.project.mmhretail.chat.utils.MediaPlayerUtils;
import com.project.mmhretail.chat.utils.SharedPreferencesUtils;
import com.solnolix.sts300.mat.connection.BLEConnectionState;
import com.synono.base.BleApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import stubs.backend.Backend;

/**
 * What the chat's tests share: the stand-in back end, a user logged in on it whose login the test
 * keeps as the login screen does, the screens opened (closed after each test) and ways to wait for
 * the replies that arrive on other threads.
 */
public abstract class ChatTestBase {
    protected static Backend backend;
    static int users;

    protected Application app;
    protected JsonObject user;
    final List<ActivityController<?>> opened = new ArrayList<>();
    final List<Socket> sockets = new ArrayList<>();

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = new Backend().start();
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Before
    public void logIn() throws Exception {
        Field instance = BleApplication.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // The device module reads the saved login afresh, as in a new process.
        Field cachedUser = UserLoginManager.class.getDeclaredField("currentUser");
        cachedUser.setAccessible(true);
        cachedUser.set(null, null);
        // FileProvider keeps the folders it hands files out from (this test's) in a static cache.
        Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        // The shared sound player starts afresh, and so does the device module's app-wide object:
        // no alarm sounded yet (its 2 s gate runs on the real clock), no voice timer built, no mat
        // status or connection state seen.
        MediaPlayerUtils.release();
        cn.valnovia.mamhao.smartdevice.base.BaseApp device = cn.valnovia.mamhao.smartdevice.base.BaseApp.INSTANCE;
        if (device.getTimer() != null) device.getTimer().cancel();
        device.setTimer(null);
        device.setMLastUpdateTime(0L);
        device.setBabyStateStr("");
        Field connection = device.getClass().getDeclaredField("last_connection_status");
        connection.setAccessible(true);
        connection.set(null, BLEConnectionState.BLE_NOT_CONNECTED);
        app = RuntimeEnvironment.getApplication();
        new BaseApp().attachContext(app);
        String mobile = "1390000" + String.format("%04d", ++users);
        post("http://api.example/appService/getCode", "mobile", mobile);
        user = post("http://api.example/appService/loginByMobile", "mobile", mobile, "code", backend.codeSentTo(mobile))
                .getAsJsonObject("data");
        for (String key : new String[]{"username", "healthUrl", "nodeServer", "socketAddress", "headImg", "nickName", "accountId", "baseUserInfoId"}) {
            SharedPreferencesUtils.setParam(key, user.get(key).getAsString());
        }
        SharedPreferencesUtils.setParam("loginUser", user.toString());
    }

    @After
    public void close() throws Exception {
        // Lets ButterKnife's click debouncer, which all screens share, open again before the
        // looper is reset for the next test.
        shadowOf(Looper.getMainLooper()).idle();
        settle();
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        settle();
        for (Socket socket : sockets) {
            socket.close();
        }
        // The app's chat connections end with the test, as with its process: their keep-alive
        // threads would otherwise run on, moving the looper's clock (SystemClock.sleep) in later
        // tests. A heartbeat begun before may still connect, so this repeats until none is open.
        while (backend.socket.closeClients() > 0) {
            Thread.sleep(100);
        }
    }

    // ---- helpers

    /** The mother (type "0") of the family the login handed in. */
    protected JsonObject mom() {
        for (JsonElement member : user.getAsJsonArray("familyList")) {
            if ("0".equals(member.getAsJsonObject().get("type").getAsString())) return member.getAsJsonObject();
        }
        throw new AssertionError("no mother in the login's family");
    }

    protected <T extends Activity> T open(Class<T> type, Intent intent) {
        intent.setClass(app, type);
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** The back end's reply, or null where it answers null (no data). */
    protected static JsonObject post(String url, String... form) throws IOException {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < form.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            JsonElement reply = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            return reply.isJsonNull() ? null : reply.getAsJsonObject();
        }
    }

    /** The chat between two accounts as the back end keeps it. */
    static JsonArray history(String account, String other) {
        try {
            return post("https://chat-server.example/appService/imLogByUserAccount", "accountId", account, "receiverId", other)
                    .getAsJsonArray("rows");
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    static List<String> types(String account, String other) {
        List<String> types = new ArrayList<>();
        for (JsonElement message : history(account, other)) {
            types.add(message.getAsJsonObject().get("msgType").getAsString());
        }
        return types;
    }

    static int count(JsonArray messages, String suffix) {
        int n = 0;
        for (JsonElement message : messages) {
            n += message.getAsJsonObject().get("content").getAsString().endsWith(suffix) ? 1 : 0;
        }
        return n;
    }

    /** Connects to the chat socket as an account, as that professional's app would. */
    void online(String accountId) throws IOException {
        Socket socket = new Socket("127.0.0.1", Backend.SOCKET_PORT);
        socket.getOutputStream().write(("{\"accountId\":\"" + accountId + "\"}").getBytes(StandardCharsets.UTF_8));
        sockets.add(socket);
        waitFor(accountId + " online", () -> isOnline(accountId));
    }

    static boolean isOnline(String accountId) {
        return backend.socket.online(accountId);
    }

    File file(String name) throws IOException {
        File file = new File(app.getCacheDir(), name);
        write(file, name);
        return file;
    }

    /** A picture taken with the phone's camera, where the album finds it. */
    protected static File picture(String name) throws IOException {
        File dir = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DCIM);
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Ticks a picture in the album the screen opened, taps 完成 and hands the answer back. */
    protected void pickInAlbum(Activity screen, File picture) {
        Intent asked = shadowOf(screen).getNextStartedActivity();
        assertEquals(PhotoPickerActivity.class.getName(), asked.getComponent().getClassName());
        PhotoPickerActivity album = open(PhotoPickerActivity.class, new Intent(asked));
        android.widget.GridView grid = findFirst(album.getWindow().getDecorView(), android.widget.GridView.class);
        for (int i = 0; i < grid.getCount(); i++) {
            if (picture.equals(grid.getItemAtPosition(i))) grid.performItemClick(null, i, i);
        }
        findFirst(album.getWindow().getDecorView(), android.widget.Button.class).performClick();
        shadowOf(screen).receiveResult(asked, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
    }

    static void write(File file, String content) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        }
    }

    static AudioRecorderButton.AudioFinishRecorderCallBack recorderCallback(AudioRecorderButton button) throws Exception {
        for (Field field : AudioRecorderButton.class.getDeclaredFields()) {
            if (field.getType() == AudioRecorderButton.AudioFinishRecorderCallBack.class) {
                field.setAccessible(true);
                return (AudioRecorderButton.AudioFinishRecorderCallBack) field.get(button);
            }
        }
        throw new AssertionError("no callback");
    }

    /** A finger's tap at (x, y) in the view's own coordinates: down, then up. */
    protected static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    protected static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits until what the screens asked of the back end (such as an upload) is answered and
     * its answer handled on the main looper, so that none of it lands in a later test. */
    protected static void settle() {
        waitFor("the back end's last answers", () -> backend.quietFor(300));
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what + " (last toast: " + ShadowToast.getTextOfLatestToast() + ")");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The next screen of the given class that an activity started, passing over others (such as
     * a permission request). */
    static Intent started(Activity activity, Class<?> type) {
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) return intent;
        }
        throw new AssertionError(type.getSimpleName() + " not started");
    }

    static Intent waitForStarted(Activity activity) {
        Intent[] started = new Intent[1];
        waitFor("a started screen", () -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    protected static View row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static String rowText(RecyclerView list, int position, int id) {
        return text(row(list, position), id);
    }

    static View messageView(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    static void findAll(View view, List<RecyclerView> found) {
        if (view instanceof RecyclerView) found.add((RecyclerView) view);
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) findAll(group.getChildAt(i), found);
        }
    }

    static <T extends View> T findFirst(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = findFirst(group.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
