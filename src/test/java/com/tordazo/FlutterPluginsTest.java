/*
 * Acts as the Dart side of the Flutter app's four method channels on MainActivity's FlutterView,
 * with device objects from stubs.devices answering the plugins. A Dart object wraps one channel:
 * call invokes a method, runs idle(0) and returns an Answer that holds success, error or
 * notImplemented as text, while the handler collects every fireEvent the plugin sends back.
 * startHost uses reflection to clear the SDKs' static instances, scan lists and connection state
 * before opening MainActivity, so each test starts as a fresh process would. The tests then take
 * the fetal monitor, the bracelet, Wi-Fi provisioning and the sleep mat through init, connect,
 * data events and teardown, and check how bad commands are refused.
 */
package com.tordazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import cn.valnovia.mamhao.smartdevice.DeviceJobTestBase;
import cn.valnovia.mamhao.smartdevice.core.BleManager;
import cn.valnovia.mamhao.smartdevice.core.SmartDeviceFinder;
import cn.valnovia.mamhao.smartdevice.utils.SharedPreferencesUtils;

import com.aliyun.alink.business.devicecenter.api.add.AddDeviceBiz;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.project.mmhretail.chat.common.view.chat.voice.MediaPlayerManager;
import com.solnolix.sts300.STS300;
import com.solnolix.sts300.cloud.Cloud;
import com.solnolix.sts300.db.DBHelper;
import com.solnolix.sts300.mat.command.DataParser;
import com.solnolix.sts300.mat.connection.BLEConnection;
import com.solnolix.sts300.mat.connection.BLEConnectionState;
import com.synono.fluttermmhsmartlife.MainActivity;
import com.yc.pedometer.info.SleepTimeInfo;
import com.yc.pedometer.info.StepInfo;
import com.yc.pedometer.sdk.BLEServiceOperate;
import com.yc.pedometer.sdk.DataProcessing;
import com.yc.pedometer.sdk.UTESQLOperate;
import com.yc.pedometer.sdk.WriteCommandToBLE;
import com.yc.pedometer.utils.CalendarUtils;

import io.flutter.plugin.common.MethodChannel;
import io.flutter.view.FlutterView;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.util.DataSource;

import stubs.devices.Bracelet;
import stubs.devices.FetalHeartMonitor;
import stubs.devices.SleepMat;
import stubs.devices.WifiIotDevice;

/**
 * The Flutter edition: MainActivity registers the four plugins on the stand-in engine, and each
 * test acts as the Dart side, sending method calls on a plugin's channel and taking the events the
 * plugin sends back ("fireEvent"), with the stand-in devices and back end behind the plugins.
 */
@RunWith(RobolectricTestRunner.class)
public class FlutterPluginsTest extends DeviceJobTestBase {

    /** The Dart side of one channel: its calls' answers and the events it is sent. */
    static class Dart {
        final MethodChannel channel;
        final List<Map<?, ?>> events = new ArrayList<>();

        /**
         * Registering the handler makes this object receive the plugin's calls on the channel. Any
         * method other than fireEvent fails the assertion, and each event's argument map is kept
         * in arrival order and acknowledged with success(null).
         */
        Dart(FlutterView view, String name) {
            channel = new MethodChannel(view.dart(), name);
            channel.setMethodCallHandler((call, result) -> {
                assertEquals("fireEvent", call.method);
                events.add((Map<?, ?>) call.arguments);
                result.success(null);
            });
        }

        /**
         * The plugin answers through the Answer callback. If it answers only after more time
         * passes, text is still null when this returns.
         */
        Answer call(String method, Object arguments) {
            Answer answer = new Answer();
            channel.invokeMethod(method, arguments, answer);
            idle(0);
            return answer;
        }

        /** The events sent so far, as "event result". */
        List<String> sent() {
            // Each event becomes its name and result joined by a space; a missing key prints as
            // null, for example an error event without a result reads "error null".
            List<String> out = new ArrayList<>();
            for (Map<?, ?> e : events) out.add(e.get("event") + " " + e.get("result"));
            return out;
        }

        /** The results of the events of this name. */
        List<Object> results(String event) {
            // Events keep their sending order, so results lists one event name's results in order
            // and skips the others.
            List<Object> out = new ArrayList<>();
            for (Map<?, ?> e : events) if (event.equals(e.get("event"))) out.add(e.get("result"));
            return out;
        }
    }

    /** An answer as Dart's invokeMethod sees it: a value, an error or "not implemented". */
    static class Answer implements MethodChannel.Result {
        /**
         * Null until the plugin answers, then the outcome prefixed by its kind, so tests can
         * compare whole strings such as "success 0".
         */
        String text;

        @Override public void success(Object result) {
            text = "success " + result;
        }

        @Override public void error(String code, String message, Object details) {
            // Details are dropped, so an error with code -1 and message m reads "error -1 m".
            text = "error " + code + " " + message;
        }

        @Override public void notImplemented() {
            text = "notImplemented";
        }
    }

    /**
     * Builds a HashMap from alternating keys and values, for example map("cmd", "x") gives
     * {cmd=x}. Keys must be Strings, and an odd count throws ArrayIndexOutOfBoundsException at the
     * last key; event maps are compared with these through Map.equals.
     */
    static Map<String, Object> map(Object... pairs) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) m.put((String) pairs[i], pairs[i + 1]);
        return m;
    }

    /**
     * Every static field whose type is the class itself is set to null, so each class's self-typed
     * static references start empty. Static fields of other types, such as collections, are left
     * alone and are reset separately in startHost.
     */
    static void resetSingletons(Class<?>... classes) throws Exception {
        for (Class<?> c : classes) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getType() == c && Modifier.isStatic(f.getModifiers())) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    MainActivity host;
    FlutterView view;

    @Before
    public void startHost() throws Exception {
        // The SDKs are process-wide: each test starts them afresh, as a new process would.
        resetSingletons(STS300.class, BLEConnection.class, Cloud.class, DataParser.class, DBHelper.class,
                BLEServiceOperate.class, WriteCommandToBLE.class, DataProcessing.class, UTESQLOperate.class);
        // connectionState is not of BLEConnection's own type, so resetSingletons skips it; it is
        // set back to not connected here.
        Field state = BLEConnection.class.getDeclaredField("connectionState");
        state.setAccessible(true);
        state.set(null, BLEConnectionState.BLE_NOT_CONNECTED);
        Field inReach = BLEServiceOperate.class.getDeclaredField("sInReach");
        inReach.setAccessible(true);
        ((Map<?, ?>) inReach.get(null)).clear();
        // The in-reach map and the pairing list are static collections and are emptied in place
        // rather than replaced.
        Field pairing = AddDeviceBiz.class.getDeclaredField("sPairing");
        pairing.setAccessible(true);
        ((List<?>) pairing.get(null)).clear();
        // The device finder's list and the voice player are process-wide too and are reset here as
        // well.
        SmartDeviceFinder.INSTANCE.clearList();
        MediaPlayerManager.release();

        // MainActivity opens only after the reset, so the plugins it registers start from the
        // cleared state.
        host = open(MainActivity.class, new Intent());
        view = host.getFlutterView();
    }

    // ---- the fetal heart monitor ("fetus")

    static final String FETAL_MAC = "AA:BB:CC:00:00:1F";

    @Test
    public void fetalHeartIsHeardRecordedAndPlayed() throws Exception {
        Dart fetus = new Dart(view, "fetus");
        assertEquals("success Android 15", fetus.call("getPlatformVersion", null).text);
        // fetal_init stores its accountId in the shared preferences that are read back on the next
        // line.
        assertEquals("success 0", fetus.call("fetus_command", map("cmd", "fetal_init", "param", map("accountId", "A-1"))).text);
        assertEquals("A-1", SharedPreferencesUtils.getParam("accountId", ""));

        // Without the location permission the scan waits for the user to allow it.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // With coarse location denied, fetal_connect asks for it. Granting it and feeding the
        // result to the activity is what starts the Bluetooth discovery checked below.
        assertEquals("success 0", fetus.call("fetus_command", map("cmd", "fetal_connect")).text);
        ShadowActivity.PermissionsRequest asked = shadowOf(host).getLastRequestedPermission();
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        host.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(BleManager.INSTANCE.getMAdapter().isDiscovering());
        FetalHeartMonitor monitor = new FetalHeartMonitor(FETAL_MAC, "MD1000AF4", 250, 6000);
        monitor.discover();
        // Found devices reach the finder at most once per 100 ms.
        idle(200);
        waitFor("connected", monitor::isConnected);
        // The deviceState event "on" follows the connection, and idle(100) gives it time to
        // arrive.
        idle(100);
        assertEquals(List.of("on"), fetus.results("deviceState"));

        // Every fifth sound frame carries the heart rate to Dart.
        for (int i = 0; i < 10; i++) {
            // Five frames at 140 and then five at 146 give exactly one heart-rate event for each
            // rate.
            monitor.listen(i < 5 ? 140 : 146);
            idle(50);
        }
        assertEquals(List.of("140", "146"), fetus.results("heartRate"));
        // The player thread plays (and keeps for the recording) the sound in real time: the first
        // frame only starts it and the newest stays queued, so eight frames of 800 bytes are played.
        File raw = new File(cn.valnovia.mamhao.smartdevice.utils.babyvoice.Mp3AudioUtil.getInstance().pcmRawFilePath());
        // waitFor polls until the raw file holds 6400 bytes, the eight played frames.
        waitFor("the sound played", () -> raw.length() == 8 * 800);

        // After 1200 frames (a minute of sound) the recording is saved as the MP3. The device's
        // frame count is moved on to the end of that minute rather than sending every frame.
        com.tordazo.fetal.FetalPlugin.Companion.getFetalDevice().setVoiceCount(1195);
        // With the count set to 1195, the six frames below pass 1200 and trigger the save.
        for (int i = 0; i < 6; i++) {
            monitor.listen(146);
            idle(50);
        }
        // The savemp3 event carries the MP3's path, which is compared with Mp3AudioUtil's path.
        String mp3 = new File(cn.valnovia.mamhao.smartdevice.utils.babyvoice.Mp3AudioUtil.getMp3Path()).getPath();
        waitFor("the recording", () -> !fetus.results("savemp3").isEmpty());
        assertEquals(List.of(mp3), fetus.results("savemp3"));
        assertTrue(new File(mp3).length() > 0);

        // ShadowMediaPlayer needs media info for the data source before it plays. MediaInfo(500,
        // 0) gives a 500 ms clip with no preparation delay, so after another 500 ms the playState
        // events are play then stop.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mp3), new ShadowMediaPlayer.MediaInfo(500, 0));
        assertEquals("success 0", fetus.call("fetus_command", map("cmd", "fetal_play")).text);
        idle(100);
        assertTrue(MediaPlayerManager.isPlaying());
        idle(500);
        assertEquals(List.of("play", "stop"), fetus.results("playState"));

        // fetal_close drops the link, and the monitor reports itself disconnected within 100 ms.
        assertEquals("success 0", fetus.call("fetus_command", map("cmd", "fetal_close")).text);
        idle(100);
        assertFalse(monitor.isConnected());
    }

    @Test
    public void fetalCommandsOutsideTheListAreRefusedAndPlayWithoutARecordingFails() throws Exception {
        Dart fetus = new Dart(view, "fetus");
        // An unknown cmd inside fetus_command gets an error with code -1. A command name sent as
        // the channel method itself gets notImplemented.
        assertEquals("error -1 unknown command:=>fetal_jump", fetus.call("fetus_command", map("cmd", "fetal_jump")).text);
        assertEquals("notImplemented", fetus.call("fetal_connect", null).text);
        // fetal_init needs its param map.
        assertTrue(fetus.call("fetus_command", map("cmd", "fetal_init")).text.startsWith("error error"));

        // Deleting the MP3 makes fetal_play take its missing-file path. The call still answers 0,
        // and the failure arrives as an error event followed by playState error.
        new File(cn.valnovia.mamhao.smartdevice.utils.babyvoice.Mp3AudioUtil.getMp3Path()).delete();
        assertEquals("success 0", fetus.call("fetus_command", map("cmd", "fetal_play")).text);
        idle(0);
        assertEquals(List.of("error 胎心mp3文件不存在", "playState error"), fetus.sent());
        // Pausing or stopping with nothing playing is harmless; stop is told to Dart.
        assertEquals("success 0", fetus.call("fetus_command", map("cmd", "fetal_playPause")).text);
        assertEquals("success 0", fetus.call("fetus_command", map("cmd", "fetal_playStop")).text);
        idle(0);
        // sent() keeps every event, so the stop is the third and last one; the pause added none.
        assertEquals("playState stop", fetus.sent().get(2));
        assertEquals(3, fetus.sent().size());
    }

    // ---- the bracelet ("bracelet")

    static final String BRACELET_MAC = "C1:C2:C3:C4:C5:0F";

    /**
     * Puts a bracelet in reach with steps for today and for two days ago and one night of sleep
     * for today. Yesterday has no records, which the week checks rely on.
     */
    Bracelet braceletWithRecords() {
        Bracelet bracelet = new Bracelet(BRACELET_MAC, "TLW08").inReach();
        String today = CalendarUtils.getCalendar(0);
        bracelet.steps.put(today, new StepInfo(today, 4321, 40, 3.1f, 150));
        bracelet.steps.put(CalendarUtils.getCalendar(-2), new StepInfo(CalendarUtils.getCalendar(-2), 8000, 70, 5.5f, 300));
        bracelet.sleeps.put(today, new SleepTimeInfo(480, 200, 250, 30, 1380, 420, new int[]{1380, 60, 420}));
        return bracelet;
    }

    @Test
    public void braceletConnectsAndSyncsStepsAndSleep() throws Exception {
        braceletWithRecords();
        Dart bracelet = new Dart(view, "bracelet");
        // Init with the bracelet's address connects it, syncs the time, then syncs offline steps
        // and sleep. idle(500) covers the whole sequence, and the state events arrive in that
        // order.
        bracelet.call("bracelet_init", BRACELET_MAC);
        idle(500);
        assertEquals(List.of("CONNECTED_STATUS", "SYNC_TIME_OK", "OFFLINE_STEP_SYNCING", "OFFLINE_STEP_SYNC_OK", "OFFLINE_SLEEP_SYNC_OK"),
                bracelet.results("state"));
        // The connected address is remembered as last_wrist_address in share_date.
        assertEquals(BRACELET_MAC, app.getSharedPreferences("share_date", Context.MODE_PRIVATE).getString("last_wrist_address", ""));
        JsonObject steps = JsonParser.parseString((String) bracelet.results("stepInfo").get(0)).getAsJsonObject();
        assertEquals(4321, steps.get("step").getAsInt());
        JsonObject sleep = JsonParser.parseString((String) bracelet.results("sleepTimeInfo").get(0)).getAsJsonObject();
        assertEquals(480, sleep.get("sleepTotalTime").getAsInt());

        // The week, today first, a day without a record as zero.
        JsonArray week = JsonParser.parseString(bracelet.call("getStepInfoList", null).text.substring(8)).getAsJsonArray();
        // The answer text starts with "success ", eight characters, so substring(8) leaves just
        // the JSON array.
        assertEquals(7, week.size());
        assertEquals(4321, week.get(0).getAsJsonObject().get("step").getAsInt());
        // Yesterday has no record, yet its entry is present with zero steps and its own date.
        // Index 2 is two days ago with 8000 steps.
        assertEquals(0, week.get(1).getAsJsonObject().get("step").getAsInt());
        assertEquals(CalendarUtils.getCalendar(-1), week.get(1).getAsJsonObject().get("date").getAsString());
        assertEquals(8000, week.get(2).getAsJsonObject().get("step").getAsInt());
        JsonArray nights = JsonParser.parseString(bracelet.call("getSleepTimeInfoList", null).text.substring(8)).getAsJsonArray();
        assertEquals(7, nights.size());
        // Nights use the same seven-day layout: 480 for today, 0 for yesterday.
        assertEquals(480, nights.get(0).getAsJsonObject().get("sleepTotalTime").getAsInt());
        assertEquals(0, nights.get(1).getAsJsonObject().get("sleepTotalTime").getAsInt());
    }

    @Test
    public void braceletWeChatForwardingSetting() throws Exception {
        Bracelet device = braceletWithRecords();
        Dart bracelet = new Dart(view, "bracelet");
        bracelet.call("bracelet_init", BRACELET_MAC);
        idle(500);
        // isNotification answers 1 only when the isNotify setting is on and the app's listener
        // service is enabled. Here neither is true.
        assertEquals("success 0", bracelet.call("isNotification", null).text);

        // Switched on without the listener access: the system's settings open, the bracelet is told
        // the WeChat reminder type and, half a second later, to vibrate.
        bracelet.call("onWechatNotifySetting", "1");
        // The argument is the string "1". It stores isNotify as true and, lacking listener access,
        // opens the listener settings.
        assertTrue(app.getSharedPreferences("share_date", Context.MODE_PRIVATE).getBoolean("isNotify", false));
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(host).getNextStartedActivity().getAction());
        assertEquals(List.of("type 2"), device.received);
        idle(500);
        assertEquals(List.of("type 2", "vibrate 1"), device.received);
        assertEquals("success 0", bracelet.call("isNotification", null).text);
        // Writing the app's collector service into enabled_notification_listeners grants the
        // access that isNotification checks.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/cn.valnovia.mamhao.smartdevice.core.service.NotificationCollectorService");
        assertEquals("success 1", bracelet.call("isNotification", null).text);

        // Turning the setting off clears isNotify, so isNotification falls back to 0 even with
        // access granted.
        bracelet.call("onWechatNotifySetting", "0");
        assertFalse(app.getSharedPreferences("share_date", Context.MODE_PRIVATE).getBoolean("isNotify", true));
        assertEquals("success 0", bracelet.call("isNotification", null).text);
    }

    @Test
    public void braceletConnectRulesAndDeinitDeletingTheHistory() throws Exception {
        Dart bracelet = new Dart(view, "bracelet");
        // Before init: the lists are empty and a connect only keeps the address.
        assertEquals("success []", bracelet.call("getStepInfoList", null).text);
        // Before init, getStepInfoList answers an empty array rather than an error.
        bracelet.call("connect", BRACELET_MAC);
        idle(500);
        assertEquals(BRACELET_MAC, app.getSharedPreferences("share_date", Context.MODE_PRIVATE).getString("last_wrist_address", ""));
        assertTrue(bracelet.events.isEmpty());

        // A bracelet out of reach does not connect; once in reach, the command connects it.
        bracelet.call("bracelet_init", BRACELET_MAC);
        // Init while no bracelet is in reach sends no events, even after 500 ms.
        idle(500);
        assertTrue(bracelet.events.isEmpty());
        // The bracelet comes into reach only now. Unbinding it sends nothing, and only the connect
        // command links it.
        braceletWithRecords();
        bracelet.call("bracelet_command", map("cmd", "unbind", "param", map("address", BRACELET_MAC)));
        idle(500);
        assertTrue(bracelet.events.isEmpty());
        bracelet.call("bracelet_command", map("cmd", "connect", "param", map("address", BRACELET_MAC)));
        idle(500);
        assertEquals("CONNECTED_STATUS", bracelet.results("state").get(0));
        // The records synced on that connect come back through the list.
        assertEquals(4321, JsonParser.parseString(bracelet.call("getStepInfoList", null).text.substring(8))
                .getAsJsonArray().get(0).getAsJsonObject().get("step").getAsInt());

        // Deinit drops the link and deletes what was synced.
        bracelet.call("bracelet_deinit", null);
        idle(100);
        // The last state event is the disconnect.
        assertEquals("DISCONNECT_STATUS", bracelet.results("state").get(bracelet.results("state").size() - 1));
        assertEquals("success []", bracelet.call("getStepInfoList", null).text);
        // Deinit also removes the stored step records, so the database query for today returns
        // null.
        assertNull(UTESQLOperate.getInstance(app).queryStepInfo(CalendarUtils.getCalendar(0)));
        // bracelet_sync is not a method the plugin handles.
        assertEquals("notImplemented", bracelet.call("bracelet_sync", null).text);
    }

    // ---- Wi-Fi device setup through Aliyun IoT ("alialteriot")

    @Test
    public void wifiDeviceIsProvisioned() throws Exception {
        new WifiIotDevice("a1PK", "kettle-01", "Home", "secret").pairingMode();
        Dart iot = new Dart(view, "alialteriot");
        assertEquals("success Android 15", iot.call("getPlatformVersion", null).text);
        // is5GHzWifi reads the current connection's frequency: 5180 MHz lies in the 5 GHz band and
        // gives true, while 2437 MHz gives false. Changing the same WifiInfo is enough for the
        // second call to see it.
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setFrequency(5180);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        assertEquals("success true", iot.call("is5GHzWifi", null).text);
        shadowOf(wifi).setFrequency(2437);
        assertEquals("success false", iot.call("is5GHzWifi", null).text);

        // iot_init logs in with the account and keeps the product key that iot_connect uses.
        iot.call("iot_command", map("cmd", "iot_init", "param", map("accountId", "A-1", "productKey", "a1PK")));
        idle(100);
        assertTrue(LoginBusiness.isLogin());

        // With the network and password the device waits for, iot_connect yields exactly one
        // onProvisionedResult event carrying true plus the device's product key and name.
        iot.call("iot_command", map("cmd", "iot_connect", "param", map("wifiName", "Home", "wifiPassword", "secret")));
        idle(100);
        assertEquals(1, iot.events.size());
        assertEquals(map("event", "onProvisionedResult", "result", "true", "productKey", "a1PK", "deviceName", "kettle-01"),
                iot.events.get(0));
    }

    @Test
    public void wifiSetupFailsAfterItsMinuteWithAWrongPasswordOrNoProduct() throws Exception {
        new WifiIotDevice("a1PK", "kettle-01", "Home", "secret").pairingMode();
        Dart iot = new Dart(view, "alialteriot");
        // Without iot_init there is no product to add, and no login.
        iot.call("iot_command", map("cmd", "iot_connect", "param", map("wifiName", "Home", "wifiPassword", "secret")));
        // The failure arrives only at the one-minute mark: nothing by 59 s, then a false result at
        // 60 s with no productKey or deviceName keys.
        idle(59000);
        assertTrue(iot.events.isEmpty());
        idle(1000);
        assertEquals(List.of(map("event", "onProvisionedResult", "result", "false")), iot.events);
        assertFalse(LoginBusiness.isLogin());

        // An empty account is refused by the account service.
        iot.call("iot_command", map("cmd", "iot_init", "param", map("accountId", "", "productKey", "a1PK")));
        idle(100);
        assertFalse(LoginBusiness.isLogin());
        // A wrong password also fails at the minute, as a second event.
        iot.call("iot_command", map("cmd", "iot_connect", "param", map("wifiName", "Home", "wifiPassword", "wrong")));
        idle(60000);
        assertEquals(2, iot.events.size());
        assertEquals("false", iot.events.get(1).get("result"));
        // The device is still waiting: the right password adds it.
        iot.call("iot_command", map("cmd", "iot_connect", "param", map("wifiName", "Home", "wifiPassword", "secret")));
        idle(100);
        assertEquals("true", iot.events.get(2).get("result"));
        // iot_reset is not handled.
        assertEquals("notImplemented", iot.call("iot_reset", null).text);
    }

    // ---- the sleep mat ("sleepbed")

    static final String MAT_MAC = "AA:BB:CC:DD:EE:1F";

    /**
     * Wraps a cmd and its param under a command key, the shape sleep_mate_command takes.
     */
    static Map<String, Object> command(String cmd, Object param) {
        return map("command", map("cmd", cmd, "param", param));
    }

    Dart initMat(SleepMat mat) {
        // The mat is set up before init, so it is present when the plugin starts. The server comes
        // from the sts300.cloud system property.
        mat.device();
        Dart sleepbed = new Dart(view, "sleepbed");
        assertEquals("success 0", sleepbed.call("sleep_mate_init", map("accountId", "parent-7", "password", "pw", "sex", "1",
                "server", System.getProperty("sts300.cloud"))).text);
        return sleepbed;
    }

    @Test
    public void sleepMatIsFoundConnectedAndReportsToTheCloud() throws Exception {
        // Times are whole seconds since the epoch.
        long now = System.currentTimeMillis() / 1000;
        SleepMat mat = new SleepMat(MAT_MAC, "SafeToSleep-1F", now);
        // The log starts at 22:30 yesterday, which is five-minute slot 270 of that day: 22 × 12 +
        // 30 / 5 = 264 + 6.
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        yesterday.set(Calendar.HOUR_OF_DAY, 22);
        yesterday.set(Calendar.MINUTE, 30);
        mat.sleepLogs.add(SleepMat.sleepLogV1(yesterday.getTimeInMillis() / 1000,
                new byte[]{8, 31, 0x02, 0, 1, 1, 1, 12, 6, 28, 0x03, 0, 0, 0}));
        Dart sleepbed = initMat(mat);

        // Advertising reports the mat to Dart as a single device event with its name and address.
        mat.advertise();
        idle(0);
        assertEquals(List.of(map("matName", "SafeToSleep-1F", "matMacAddress", MAT_MAC)), sleepbed.results("device"));

        assertEquals("success 0", sleepbed.call("sleep_mate_command", command("CONNECT", MAT_MAC)).text);
        // Five seconds cover connecting and the reads that follow. The states go from connecting
        // to connected, the mat's clock is reported once, and the stored log arrives as one
        // sleepDataFromMat event holding two minute entries.
        idle(5000);
        List<String> states = new ArrayList<>();
        for (Object r : sleepbed.results("deviceConnectState")) states.add((String) ((Map<?, ?>) r).get("state"));
        assertEquals(List.of("BLE_CONNECTING", "BLE_CONNECTED"), states);
        assertEquals(1, sleepbed.results("mateDateTime").size());
        List<Object> minutes = sleepbed.results("sleepDataFromMat");
        assertEquals(1, minutes.size());
        List<?> logged = (List<?>) minutes.get(0);
        assertEquals(2, logged.size());
        assertEquals(31, JsonParser.parseString((String) logged.get(0)).getAsJsonObject().get("breathRate").getAsInt());

        mat.pushStatus(1, 0, 20);
        idle(100);
        // A status push becomes one babyStatus event with the mat and baby states by name.
        assertEquals(List.of(map("matStatus", "MAT_NORMAL", "matBabyStatus", "BABY_MOVEMENT")), sleepbed.results("babyStatus"));

        assertEquals("success 0", sleepbed.call("sleep_mate_command", command("GET_MCU_VER", null)).text);
        idle(100);
        assertEquals(List.of("0106"), sleepbed.results("mateVersion"));

        // The night's log went up when it was read; the cloud's report of it comes back.
        waitFor("the upload", () -> mat.received.contains("510101FF"));
        // waitFor above polls the frames the mat has received until the checked one shows up.
        // CLOUD takes the day as yyyy-MM-dd; Calendar's MONTH is zero-based, hence the + 1, and
        // month and day are padded to two digits.
        String day = String.format("%d-%02d-%02d", yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH) + 1,
                yesterday.get(Calendar.DAY_OF_MONTH));
        assertEquals("success 0", sleepbed.call("sleep_mate_command", command("CLOUD", day)).text);
        waitFor("the report", () -> !sleepbed.results("sleepDataFromCloud").isEmpty());
        Map<?, ?> report = (Map<?, ?>) sleepbed.results("sleepDataFromCloud").get(0);
        // The day in five-minute slots: 22:30-22:34 held a light and a deep minute.
        List<String> sleep = List.of(((String) report.get("sleep")).replaceAll("[\\[\\] ]", "").split(","));
        // The report's lists arrive as bracketed text, so brackets and spaces are stripped before
        // splitting on commas. 24 hours of five-minute slots gives 288, and slots 269 to 271
        // surround slot 270 at 22:30.
        assertEquals(288, sleep.size());
        assertEquals(List.of("0", "2", "0"), sleep.subList(269, 272));
        // quality shares the same slot layout, and slot 270 holds 29.
        assertEquals("29", ((String) report.get("quality")).replaceAll("[\\[\\] ]", "").split(",")[270]);
        assertEquals(true, report.get("completed"));

        assertEquals("success 0", sleepbed.call("sleep_mate_command",
                command("REGISTER", map("account", "parent-7", "birth_date", "2026-01-01", "gender", "1"))).text);
        // REGISTER's outcome arrives as a status_code event, here 0.
        waitFor("the registration", () -> !sleepbed.results("status_code").isEmpty());
        assertEquals(List.of("0"), sleepbed.results("status_code"));
    }

    @Test
    public void sleepMatCommandsCheckTheirValues() throws Exception {
        SleepMat mat = new SleepMat(MAT_MAC, "SafeToSleep-1F", System.currentTimeMillis() / 1000);
        Dart sleepbed = initMat(mat);
        sleepbed.call("sleep_mate_command", command("CONNECT", MAT_MAC));
        idle(5000);
        // Out-of-range values come back as a success whose text is an error message, not as a
        // channel error. Sensitivity accepts 1 to 3.
        assertEquals("success error:Sensitivity-invalid value. Enter 1 to 3", sleepbed.call("sleep_mate_command", command("SENSITIVITY", "4")).text);
        assertEquals("success 0", sleepbed.call("sleep_mate_command", command("SENSITIVITY", "3")).text);
        idle(100);
        // A valid value reaches the mat and is acknowledged to Dart with true.
        assertEquals(3, mat.sensitivity);
        assertEquals(List.of(true), sleepbed.results("matRequestSetSensitivityAck"));
        // The date needs year, month and day, and a zero month gets its own message.
        assertEquals("success error:invalid date,must be like 2018-05-23", sleepbed.call("sleep_mate_command", command("CLOUD", "2026-12")).text);
        assertEquals("success error: CMD--CLOUD invalid date,must be like 2018-05-23,no zero date",
                sleepbed.call("sleep_mate_command", command("CLOUD", "2026-00-16")).text);
        // SLEEP is not one of the commands.
        assertTrue(sleepbed.call("sleep_mate_command", command("SLEEP", null)).text.startsWith("success error: unknown command:"));
        // The raw breath and awake counts go to the mat as written.
        mat.received.clear();
        // The hex strings appear unchanged inside the frames the mat receives, in call order.
        sleepbed.call("sleep_mate_command", command("BREATH_MAT_COUNT", "0A05"));
        sleepbed.call("sleep_mate_command", command("MAT_AWAKE_COUNT", "03"));
        idle(100);
        assertEquals(List.of("5305020A05FF", "53060103FF"), mat.received);

        sleepbed.call("sleep_mate_command", command("DISCONNECT", null));
        idle(100);
        // After DISCONNECT, the last connection state is not connected.
        Map<?, ?> last = (Map<?, ?>) sleepbed.results("deviceConnectState").get(sleepbed.results("deviceConnectState").size() - 1);
        assertEquals("BLE_NOT_CONNECTED", last.get("state"));
        // Without the server to register with, the init call fails.
        assertTrue(sleepbed.call("sleep_mate_init", map("accountId", "parent-7")).text.startsWith("error error"));
    }
}
