/*
 * Covers the bracelet's screens against a Bracelet device object and the test server. It tests
 * connecting through the picker, syncing steps and sleep and uploading them as records, the walk
 * and sleep week details, the walk goal, notification forwarding and unbinding. It also covers the
 * time-out and losing the device. setUpBracelet resets the process-wide SDK singletons and
 * BleManager so each test runs on its own application. It also grants the Bluetooth permissions,
 * saves a logged-in user with a baby, and puts a bracelet in reach with steps for today and two
 * days ago and one night of sleep. Whether a screen opens by auto-connecting depends on the
 * address saved under ADDRESS_KEY in the "share_date" preferences.
 */
package cn.valnovia.mamhao.smartdevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Process;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.Switch;
import android.widget.TextView;

import cn.valnovia.mamhao.smartdevice.core.BleManager;
import cn.valnovia.mamhao.smartdevice.core.SmartDeviceType;
import cn.valnovia.mamhao.smartdevice.core.service.NotificationCollectorService;
import cn.valnovia.mamhao.smartdevice.ui.BluetoothListActivity;
import cn.valnovia.mamhao.smartdevice.ui.HandsetActivity;
import cn.valnovia.mamhao.smartdevice.ui.HandsetSettingActivity;
import cn.valnovia.mamhao.smartdevice.ui.HandsetSleepDetailActivity;
import cn.valnovia.mamhao.smartdevice.ui.HandsetWalkDetailActivity;
import cn.valnovia.mamhao.smartdevice.ui.HandsetWalkGoalActivity;
import cn.valnovia.mamhao.smartdevice.utils.SharedPreferencesUtils;

import com.github.mikephil.charting.charts.BarChart;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.project.mmhretail.chat.ChatTestBase;
import com.yc.pedometer.info.SleepTimeInfo;
import com.yc.pedometer.info.StepInfo;
import com.yc.pedometer.sdk.BLEServiceOperate;
import com.yc.pedometer.sdk.DataProcessing;
import com.yc.pedometer.sdk.UTESQLOperate;
import com.yc.pedometer.sdk.WriteCommandToBLE;
import com.yc.pedometer.utils.CalendarUtils;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.devices.Bracelet;

/**
 * The bracelet's jobs: connecting from the bracelet screen, syncing and uploading steps and sleep,
 * the week details, and the settings (walk goal, WeChat forwarding, unbinding).
 */
@RunWith(RobolectricTestRunner.class)
public class BraceletTest extends ChatTestBase {
    /**
     * The address of the bracelet the tests connect to and expect to be saved.
     */
    static final String MAC = "C1:C2:C3:C4:C5:01";
    /**
     * Preference key under which the app keeps the last bracelet's address in "share_date". An
     * empty value means none is saved.
     */
    static final String ADDRESS_KEY = "last_wrist_address";

    Bracelet bracelet;
    String accountId;
    /**
     * Dates from CalendarUtils, offset in days from now, used as keys of the bracelet's step and
     * sleep data.
     */
    String today = CalendarUtils.getCalendar(0);
    String twoDaysAgo = CalendarUtils.getCalendar(-2);

    @Before
    public void setUpBracelet() throws Exception {
        // The SDK and the scanner are process-wide: each test starts them afresh on its own app.
        for (Class<?> c : new Class<?>[]{BLEServiceOperate.class, WriteCommandToBLE.class, DataProcessing.class, UTESQLOperate.class}) {
            // Nulls every static field whose type is its own class, the held instances, so the
            // next use builds a new one bound to this test's application.
            for (Field f : c.getDeclaredFields()) {
                if (f.getType() == c && java.lang.reflect.Modifier.isStatic(f.getModifiers())) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        // The SDK's map of devices in reach is cleared, so bracelets from earlier tests cannot be
        // found.
        Field inReach = BLEServiceOperate.class.getDeclaredField("sInReach");
        inReach.setAccessible(true);
        ((Map<?, ?>) inReach.get(null)).clear();
        // Clearing mInited lets init run again with this test's application.
        Field inited = BleManager.class.getDeclaredField("mInited");
        inited.setAccessible(true);
        ((AtomicBoolean) inited.get(BleManager.INSTANCE)).set(false);
        BleManager.INSTANCE.init(app);

        // The screens need these permissions, the BLE feature and an enabled adapter to scan. The
        // Bluetooth-off test undoes the last one.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);

        accountId = user.get("accountId").getAsString();
        // A baby is added, and the fresh self info is saved as the logged-in user, with babyFlag
        // set.
        post("http://api.example/appService/addBaby", "accountId", accountId, "babyName", "小宝", "sex", "1", "birth", "2026-01-01");
        SharedPreferencesUtils.setParam("loginUser",
                post("http://api.example/appService/getSelfInfo", "accountId", accountId).getAsJsonObject("data").toString());
        SharedPreferencesUtils.setParam("babyFlag", true);

        bracelet = new Bracelet(MAC, "TLW08").inReach();
        // StepInfo takes date, steps, duration, kilometres and kilocalories, as the checks below
        // read them: today's 6500, 50, 4.2 and 230 are shown and uploaded.
        bracelet.steps.put(twoDaysAgo, new StepInfo(twoDaysAgo, 9000, 70, 6.1f, 320));
        bracelet.steps.put(today, new StepInfo(today, 6500, 50, 4.2f, 230));
        // Last night: asleep at 22:40, awake at 06:10.
        bracelet.sleeps.put(today, new SleepTimeInfo(420, 180, 210, 30, 22 * 60 + 40, 6 * 60 + 10, new int[]{0, 90, 420}));
    }

    @After
    public void braceletAway() {
        // Taking the bracelet out of reach and idling lets the app handle the disconnection before
        // the next test.
        bracelet.leave();
        idle(100);
    }

    // ---- jobs

    @Test
    public void connectingFromTheBraceletScreenSyncsStepsAndSleepAndUploadsThem() throws Exception {
        HandsetActivity screen = open(HandsetActivity.class, new Intent());
        // Without a saved address, the screen offers to connect and shows the default goal of 8000
        // steps.
        assertEquals("点击\n连接蓝牙", text(screen, R.id.connect_btn_text));
        assertEquals("目标:8000步", text(screen, R.id.target_text));

        screen.findViewById(R.id.connect_btn).performClick();
        // The button starts the picker for a result and asks for the WRIST kind.
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(BluetoothListActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(SmartDeviceType.WRIST.name(), pick.getStringExtra("data"));
        BluetoothListActivity list = open(BluetoothListActivity.class, pick);
        bracelet.discovered(app);
        // A second bracelet with another name is discovered too, but only one row is expected.
        new Bracelet("C1:C2:C3:C4:C5:02", "JKFR").discovered(app);
        idle(300);
        RecyclerView rows = list.findViewById(R.id.xrecyclerview);
        assertEquals(1, rows.getAdapter().getItemCount());
        rowView(rows, 0).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        // Robolectric does not pass the picker's result back on its own, so it is handed to the
        // screen here.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, shadowOf(list).getResultIntent());

        idle(500);
        // Connecting saves the bracelet's address for later openings.
        assertEquals(MAC, app.getSharedPreferences("share_date", 0).getString(ADDRESS_KEY, ""));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.infoBox).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.progressBar).getVisibility());
        assertEquals("6500", text(screen, R.id.current_text));
        assertEquals("4.2公里 | 230千卡", text(screen, R.id.other_text));
        // Sleep minutes from the bracelet are shown as hours and minutes: 420 as 7时0分, 180 deep as
        // 3时0分, 210 light as 3时30分 and 30 awake as 0时30分.
        assertEquals("7时0分", text(screen, R.id.sleepTime));
        assertEquals("3时0分", text(screen, R.id.deepSleepTime));
        assertEquals("3时30分", text(screen, R.id.lightSleepTime));
        assertEquals("0时30分", text(screen, R.id.awakeTime));
        // 22 * 60 + 40 = 1360 minutes is shown as 22:40 at the end of the tip.
        assertTrue(text(screen, R.id.sleepTimeTip).endsWith(" 22:40"));
        assertEquals("睡眠数据同步完成", ShadowToast.getTextOfLatestToast());

        // Type "5" holds steps and type "6" holds sleep. Distance is uploaded in metres, so 4.2 km
        // becomes 4200.
        JsonObject steps = waitForRecord("5");
        assertEquals("6500", steps.get("walkSteps").getAsString());
        assertEquals("50", steps.get("walkDuration").getAsString());
        assertEquals("4200", steps.get("walkDistances").getAsString());
        assertEquals("230", steps.get("walkCalories").getAsString());
        JsonObject sleep = waitForRecord("6");
        assertEquals("420", sleep.get("allDaySleep").getAsString());
        assertEquals("180", sleep.get("allDayDeepSleep").getAsString());
        assertEquals("22:40", sleep.get("fallAsleepTime").getAsString());
        assertEquals("06:10", sleep.get("wakeTime").getAsString());
        assertEquals("30", sleep.get("wakeLength").getAsString());
    }

    @Test
    public void theWeekDetailsShowTheSyncedDays() {
        // Two nights ago: asleep at 23:00, awake at 06:30.
        bracelet.sleeps.put(twoDaysAgo, new SleepTimeInfo(450, 200, 220, 30, 23 * 60, 6 * 60 + 30, new int[]{0, 90, 450}));
        // Connecting through the saved address syncs both days before the detail screens open.
        connectSaved();
        HandsetWalkDetailActivity walk = open(HandsetWalkDetailActivity.class, new Intent());
        idle(100);
        // The walk details start on today's values.
        assertEquals("6500", text(walk, R.id.walkCountsText));
        assertEquals("230", text(walk, R.id.caloriesText));
        assertEquals("4.2", text(walk, R.id.distanceText));
        // The bars stand for the week's days, oldest first: two days ago is the fifth of seven.
        tapDay(walk.findViewById(R.id.chartView), 4);
        assertEquals("9000", text(walk, R.id.walkCountsText));
        assertEquals("320", text(walk, R.id.caloriesText));
        assertEquals("6.1", text(walk, R.id.distanceText));

        HandsetSleepDetailActivity sleep = open(HandsetSleepDetailActivity.class, new Intent());
        // The screen reads the week from the SDK's store off the main thread and fills its chart
        // and fields once the reads are in, which may be after a looper idle on a busy machine.
        waitFor("the week's sleep", () -> ((BarChart) sleep.findViewById(R.id.chartView)).getData() != null);
        assertEquals("7时0分", text(sleep, R.id.totalSleepTime));
        assertEquals("3时0分", text(sleep, R.id.totalDeepSleepTime));
        assertEquals("3时30分", text(sleep, R.id.totalLightSleepTime));
        assertEquals("0时30分", text(sleep, R.id.weakupLen));
        assertEquals("22:40", text(sleep, R.id.goSleepTime));
        assertEquals("06:10", text(sleep, R.id.weakupTime));
        // The fifth bar is two days ago. Its 450 minutes show as 7时30分, 200 deep as 3时20分, 220
        // light as 3时40分, and 23 * 60 = 1380 as 23:00.
        tapDay(sleep.findViewById(R.id.chartView), 4);
        assertEquals("7时30分", text(sleep, R.id.totalSleepTime));
        assertEquals("3时20分", text(sleep, R.id.totalDeepSleepTime));
        assertEquals("3时40分", text(sleep, R.id.totalLightSleepTime));
        assertEquals("23:00", text(sleep, R.id.goSleepTime));
        assertEquals("06:30", text(sleep, R.id.weakupTime));
    }

    /** Taps the middle of the given day's column (0..6) of a week chart, halfway up. */
    static void tapDay(BarChart chart, int day) {
        // The chart must already be laid out; with width 0, every tap would land at the left edge.
        assertTrue(chart.getWidth() > 0);
        // Taps the centre of column day out of seven. For example, width 700 and day 4 give x =
        // 700 * 4.5 / 7 = 450.
        tap(chart, chart.getWidth() * (day + 0.5f) / 7f, chart.getHeight() / 2f);
    }

    @Test
    public void theWalkGoalIsSetFromTheSettings() {
        HandsetActivity screen = connectSaved();
        HandsetSettingActivity settings = open(HandsetSettingActivity.class, new Intent());
        // The settings screen shows the current goal and passes it to the goal screen in the
        // "goal" extra.
        assertEquals("8000", text(settings, R.id.target_text));
        settings.findViewById(R.id.targetSettingBtn).performClick();
        Intent goalIntent = shadowOf(settings).getNextStartedActivity();
        assertEquals(HandsetWalkGoalActivity.class.getName(), goalIntent.getComponent().getClassName());
        assertEquals("8000", goalIntent.getStringExtra("goal"));
        HandsetWalkGoalActivity goal = open(HandsetWalkGoalActivity.class, goalIntent);
        NumberPicker picker = goal.findViewById(R.id.goal_picker);
        assertEquals("8000", picker.getDisplayedValues()[picker.getValue()]);
        // Index 11 is the picker entry that the checks below read back as 12000.
        picker.setValue(11);
        ((Button) goal.findViewById(R.id.save_but)).performClick();
        assertTrue(goal.isFinishing());

        // Each screen reads the goal again when it resumes.
        resume(settings);
        assertEquals("12000", text(settings, R.id.target_text));
        resume(screen);
        assertEquals("目标:12000步", text(screen, R.id.target_text));
    }

    @Test
    public void weChatMessagesAreForwardedToTheBraceletOnceListenerAccessIsGranted() {
        connectSaved();
        HandsetSettingActivity settings = open(HandsetSettingActivity.class, new Intent());
        Switch wechat = settings.findViewById(R.id.WChatSwitchBtn);
        assertTrue(wechat.isEnabled());
        assertFalse(wechat.isChecked());
        // Switching forwarding on without listener access opens the system's listener settings and
        // starts the collector service.
        wechat.performClick();
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(settings).getNextStartedActivity().getAction());
        assertEquals(NotificationCollectorService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        idle(600);
        // The bracelet gets these two commands first, in this order.
        assertEquals("type 2", bracelet.received.get(0));
        assertEquals("vibrate 1", bracelet.received.get(1));

        // The user grants listener access in the system settings and comes back.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/" + NotificationCollectorService.class.getName());
        resume(settings);
        // With access granted, the switch shows on after resuming.
        assertTrue(wechat.isChecked());

        // The service is built, created and started by hand so notifications can be posted to it
        // directly.
        ServiceController<NotificationCollectorService> service =
                Robolectric.buildService(NotificationCollectorService.class).create().startCommand(0, 1);
        idle(100);
        service.get().onNotificationPosted(notification("com.tencent.mm", "妈妈: 晚上吃什么"));
        service.get().onNotificationPosted(notification("com.other.app", "广告"));
        // Only the first package's notification is forwarded, as a text command carrying its
        // ticker. The other package gives no text command.
        assertEquals("text 2 妈妈: 晚上吃什么", bracelet.received.get(bracelet.received.size() - 1));
        assertEquals(1, bracelet.received.stream().filter(c -> c.startsWith("text")).count());
        service.destroy();
    }

    @Test
    public void unbindingForgetsTheBraceletAndTheScreenShowsItDisconnected() {
        HandsetActivity screen = connectSaved();
        HandsetSettingActivity settings = open(HandsetSettingActivity.class, new Intent());
        settings.findViewById(R.id.unbindDeviceBtn).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // Unbinding first asks for confirmation in a dialog.
        assertEquals("确定解绑智能手环吗？", ((TextView) dialog.findViewById(R.id.item_hint)).getText().toString());
        dialog.findViewById(R.id.sure_but).performClick();
        assertTrue(settings.isFinishing());
        idle(100);
        // The default "x" tells a saved empty value apart from a missing key: unbinding stores an
        // empty address.
        assertEquals("", app.getSharedPreferences("share_date", 0).getString(ADDRESS_KEY, "x"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.connect_btn_text).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.infoBox).getVisibility());
        assertEquals("点击\n连接蓝牙", text(screen, R.id.connect_btn_text));
        // The screen clears its values and shows the connect prompt again.
        assertEquals("--/--", text(screen, R.id.sleepTime));
        screen.findViewById(R.id.setting_but).performClick();
        idle(100);
        // With no bracelet connected, the settings button gives the not-connected toast.
        assertEquals("当前未连接手环", ShadowToast.getTextOfLatestToast());
    }

    // ---- rules and error paths

    @Test
    public void unbindingWaitsUntilWeChatForwardingIsSwitchedOff() {
        connectSaved();
        // Listener access is granted before the settings open, so forwarding counts as on.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/" + NotificationCollectorService.class.getName());
        HandsetSettingActivity settings = open(HandsetSettingActivity.class, new Intent());
        settings.findViewById(R.id.unbindDeviceBtn).performClick();
        idle(100);
        // Unbinding is refused with a toast, and the saved address stays.
        assertEquals("请先关闭微信通知", ShadowToast.getTextOfLatestToast());
        assertEquals(MAC, app.getSharedPreferences("share_date", 0).getString(ADDRESS_KEY, ""));
    }

    @Test
    public void aSavedBraceletOutOfReachIsForgottenAfterTwentySeconds() {
        // The bracelet is out of reach while its address is saved, so auto-connecting cannot
        // succeed.
        bracelet.leave();
        SharedPreferencesUtils.setParam(ADDRESS_KEY, MAC);
        HandsetActivity screen = open(HandsetActivity.class, new Intent());
        assertEquals("自动连接中", text(screen, R.id.connect_btn_text));
        // After 3.5 s it is still trying. By 20.5 s in all, it has given up, shown the failure
        // toast, cleared the address and shows the connect prompt.
        idle(3500);
        assertEquals("自动连接中", text(screen, R.id.connect_btn_text));
        idle(17000);
        assertEquals("设备连接失败", ShadowToast.getTextOfLatestToast());
        assertEquals("点击\n连接蓝牙", text(screen, R.id.connect_btn_text));
        assertEquals("", app.getSharedPreferences("share_date", 0).getString(ADDRESS_KEY, "x"));
        screen.findViewById(R.id.setting_but).performClick();
        idle(100);
        assertEquals("当前未连接手环", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aBraceletLeavingReachShowsTheScreenDisconnectedAndKeepsItForNextTime() {
        HandsetActivity screen = connectSaved();
        // Losing a connected bracelet hides the info but keeps the saved address, unlike a failed
        // auto-connect.
        bracelet.leave();
        idle(100);
        assertEquals(View.GONE, screen.findViewById(R.id.infoBox).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.connect_btn_text).getVisibility());
        assertEquals(MAC, app.getSharedPreferences("share_date", 0).getString(ADDRESS_KEY, ""));
    }

    @Test
    public void withBluetoothOffTheScreenAsksToSwitchItOn() {
        // With the adapter off, opening the screen asks the user to switch Bluetooth on.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        open(HandsetActivity.class, new Intent());
        idle(100);
        assertEquals("请打开蓝牙开关", ShadowToast.getTextOfLatestToast());
    }

    // ---- helpers

    StatusBarNotification notification(String pkg, String ticker) {
        // A minimal notification whose ticker text is the message. The package name goes in both
        // package fields of the StatusBarNotification, posted with this process's uid and user.
        Notification n = new Notification();
        n.tickerText = ticker;
        return new StatusBarNotification(pkg, pkg, 1, null, Process.myUid(), 0, 0, n, Process.myUserHandle(), 0L);
    }

    static void resume(Activity screen) {
        // Pausing and resuming through the instrumentation makes onResume run again on a screen
        // that is already open.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(screen);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(screen);
    }

    /** The bracelet screen, connected through a saved address as on a later opening. */
    HandsetActivity connectSaved() {
        SharedPreferencesUtils.setParam(ADDRESS_KEY, MAC);
        HandsetActivity screen = open(HandsetActivity.class, new Intent());
        assertEquals("自动连接中", text(screen, R.id.connect_btn_text));
        // 3.5 s is long enough for the auto-connect and the step sync, which the step count
        // confirms.
        idle(3500);
        assertEquals("6500", text(screen, R.id.current_text));
        return screen;
    }

    /**
     * Polls the server until a record of the given type exists for the account, then returns the
     * first row. Year and month are sent empty.
     */
    JsonObject waitForRecord(String type) {
        JsonObject[] found = new JsonObject[1];
        waitFor("a type " + type + " record", () -> {
            try {
                JsonArray rows = post("http://api.health.example/healthService/queryHealthData",
                        "userAccountId", accountId, "type", type, "year", "", "month", "").getAsJsonArray("rows");
                if (rows.size() > 0) found[0] = rows.get(0).getAsJsonObject();
                return found[0] != null;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        return found[0];
    }

    static View rowView(RecyclerView list, int position) {
        // A RecyclerView creates no view holders until it is measured and laid out, so it gets a
        // 1080 by 1920 layout before the holder is looked up.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
