/*
 * Robolectric tests of the sleep-mat screens, run against a stubbed mat and the SDK that the
 * module starts. Before each test, the SDK's singletons are cleared and the application is started
 * again, so every test works with a freshly started SDK. The connect helper walks through the
 * connect tap, the Bluetooth picker and the picker's result back to the screen. Tests push
 * statuses or sleep logs from the mat, or post minutes straight to the back end. They read the
 * outcome from the screen, the report's table, notifications, toasts and the back end's query
 * endpoints.
 */
package cn.valnovia.mamhao.smartdevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import cn.valnovia.mamhao.smartdevice.base.BaseApp;
import cn.valnovia.mamhao.smartdevice.net.CloudUtils;
import cn.valnovia.mamhao.smartdevice.ui.BluetoothListActivity;
import cn.valnovia.mamhao.smartdevice.ui.CalendarActivity;
import cn.valnovia.mamhao.smartdevice.ui.MatsSettingActivity;
import cn.valnovia.mamhao.smartdevice.ui.SleepMatsActivity;
import cn.valnovia.mamhao.smartdevice.ui.SleepQualityHistoryActivity;
import cn.valnovia.mamhao.smartdevice.utils.SharedPreferencesUtils;

import com.github.mikephil.charting.charts.BarChart;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.othershe.calendarview.weiget.CalendarView;
import com.project.mmhretail.chat.utils.MediaPlayerUtils;
import com.solnolix.sts300.STS300;
import com.solnolix.sts300.cloud.Cloud;
import com.solnolix.sts300.db.DBHelper;
import com.solnolix.sts300.mat.command.DataParser;
import com.solnolix.sts300.mat.connection.BLEConnection;
import com.solnolix.sts300.mat.connection.BLEConnectionState;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import stubs.devices.SleepMat;

/** The sleep mat through its SDK, from the module's sleep-mat screens. */
@RunWith(RobolectricTestRunner.class)
public class SleepMatJobsTest extends DeviceJobTestBase {
    static final String MAC = "AA:BB:CC:DD:EE:31";

    /**
     * Set in newProcess from the logged-in user; used by every back-end query below.
     */
    String accountId;
    /**
     * Only set by addTheBaby, so the queries that filter on it need that call first.
     */
    String babyId;

    /**
     * A new process: the mat SDK's singletons and the module's cached login user (an earlier
     * test's, with its baby) are gone, and the app's Application starts again,
     * which starts the device module (FragmentFactory.initModule -> BaseApp.init: the SDK with
     * BaseApp as its listener).
     */
    @Before
    public void newProcess() throws Exception {
        // Any static field whose type is its own declaring class is treated as a singleton and
        // nulled. This keeps the previous test's SDK objects from surviving into app.onCreate
        // below.
        for (Class<?> c : new Class<?>[]{STS300.class, BLEConnection.class, Cloud.class, DataParser.class, DBHelper.class, CloudUtils.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getType() == c && Modifier.isStatic(f.getModifiers())) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        // The connection state is a static enum rather than a singleton, so the loop above misses
        // it. It is reset by name, otherwise the SDK would start out believing a mat is still
        // connected.
        Field state = BLEConnection.class.getDeclaredField("connectionState");
        state.setAccessible(true);
        state.set(null, BLEConnectionState.BLE_NOT_CONNECTED);
        // Runs after the reset, so the module creates its SDK anew from the cleared singletons.
        app.onCreate();
        accountId = user.get("accountId").getAsString();
        // The alarm sound that abnormal breathing plays.
        Uri echo = Uri.parse("android.resource://" + app.getPackageName() + "/" + R.raw.vera_echo);
        // Registering the sound's length lets the shadow media player prepare and play it; the
        // abnormal-breath test checks that playback.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, echo), new ShadowMediaPlayer.MediaInfo(7000, 0));
    }

    void addTheBaby() throws Exception {
        // Takes the id of entry 1 of the returned family list as the baby whose records every
        // later query filters on.
        babyId = addBaby("小宝").getAsJsonArray("familyList").get(1).getAsJsonObject().get("id").getAsString();
    }

    SleepMat connect(SleepMatsActivity screen) {
        // The third argument is the current time in epoch seconds, as the stub takes it.
        return connect(screen, new SleepMat(MAC, "SafeToSleep-01", System.currentTimeMillis() / 1000));
    }

    /** Taps "connect": the cloud account is registered, its answer opens the picker, the mat is picked and connects. */
    SleepMat connect(SleepMatsActivity screen, SleepMat mat) {
        mat.device();
        screen.findViewById(R.id.connect_btn_text).performClick();
        ShadowActivity.IntentForResult[] asked = new ShadowActivity.IntentForResult[1];
        // Started intents are drained one by one until one targets the picker. The one-element
        // array carries the match out of the lambda, which can only capture effectively final
        // locals.
        waitFor("the picker", () -> {
            ShadowActivity.IntentForResult next = shadowOf(screen).getNextStartedActivityForResult();
            if (next != null && BluetoothListActivity.class.getName().equals(next.intent.getComponent().getClassName())) asked[0] = next;
            return asked[0] != null;
        });
        // The picker is opened with a copy of the very intent the screen started, so it gets the
        // same extras.
        BluetoothListActivity list = open(BluetoothListActivity.class, new Intent(asked[0].intent));
        mat.discover();
        idle(200);
        RecyclerView rows = list.findViewById(R.id.xrecyclerview);
        waitFor("the mat listed", () -> rows.getAdapter().getItemCount() > 0);
        row(rows, 0).performClick();
        // Hands the picker's result code and intent back to the screen, as the system would on
        // return.
        shadowOf(screen).receiveResult(asked[0].intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        // The progress bar must be showing right after the pick, while the connection is still
        // being made.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.progressBar).getVisibility());
        // The SDK asks the mat's clock 2 s after connecting and switches its sleep log on at 4 s.
        idle(5000);
        return mat;
    }

    /**
     * Up to 20 of the baby's uploaded sleep statuses, first page only.
     */
    JsonArray sleepStatuses() throws Exception {
        return post("http://api.health.example/healthService/querySleepingStatus", "userAccountId", accountId,
                "baseUserFamilyId", babyId, "page", "1", "rows", "20").getAsJsonArray("rows");
    }

    /**
     * The query's checked exception is rethrown as an AssertionError, because the polling lambda
     * cannot throw checked exceptions.
     */
    void waitForStatuses(int count) {
        waitFor(count + " statuses uploaded", () -> {
            try {
                return sleepStatuses().size() == count;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    /**
     * Calendar.MONTH counts from 0, hence the +1: a March day is sent as month "3".
     */
    JsonArray breathRates(Calendar day) throws Exception {
        return post("http://api.health.example/healthService/queryBreathRate", "year", "" + day.get(Calendar.YEAR),
                "month", "" + (day.get(Calendar.MONTH) + 1), "day", "" + day.get(Calendar.DAY_OF_MONTH),
                "userAccountId", accountId, "baseUserFamilyId", babyId).getAsJsonArray("rows");
    }

    @Test
    public void theMatIsConnectedFromTheScreenAndTheBabysStatusIsShownAndUploaded() throws Exception {
        addTheBaby();
        SleepMatsActivity screen = open(SleepMatsActivity.class, new Intent());
        // The screen works with the SDK the module's start made, whose listener is the module.
        assertSame(BaseApp.INSTANCE.getSts300(), screen.getStS300());
        assertEquals(accountId, screen.getStS300().getAccount());

        SleepMat mat = connect(screen);
        assertEquals(View.GONE, screen.findViewById(R.id.progressBar).getVisibility());
        assertEquals("获取状态中", text(screen, R.id.sleep_state));
        assertEquals(MAC, screen.getStS300().getBindedMat());
        assertEquals("Work", SharedPreferencesUtils.getParam("model", ""));
        // The stub's first received command must be this one, with the other expected somewhere
        // later in the list.
        assertEquals("5202FF", mat.received.get(0));
        assertTrue(mat.received.contains("5001FF"));

        mat.pushStatus(0, 0, 20);
        idle(100);
        assertEquals("休息了", text(screen, R.id.sleep_state));
        assertEquals("在床", text(screen, R.id.item_lineChart_state));
        assertTrue(mat.received.contains("510201FF"));
        waitForStatuses(1);
        assertEquals("BABY_SLEEPING", sleepStatuses().get(0).getAsJsonObject().get("status").getAsString());
        RecyclerView statuses = screen.findViewById(R.id.recyclerview);
        // The status list only shows the upload after a refresh tap.
        screen.findViewById(R.id.refresh_tv).performClick();
        waitFor("the status listed", () -> statuses.getAdapter().getItemCount() == 1);

        mat.pushStatus(2, 0, 127);
        idle(100);
        assertEquals("离床了", text(screen, R.id.sleep_state));
        assertEquals("离床了", text(screen, R.id.item_lineChart_state));
    }

    @Test
    public void theNightsLogFromTheMatGoesToTheCloudAndTheServer() throws Exception {
        addTheBaby();
        SleepMatsActivity screen = open(SleepMatsActivity.class, new Intent());
        Calendar start = Calendar.getInstance();
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 10);
        // Two 10-byte minute entries back to back. The second is a copy of the first with bytes 0
        // and 1 changed, and the asserts below read byte 0 back as the breath rate, 30 and then
        // 26.
        byte[] minutes = new byte[20];
        byte[] minute = {30, 0x02, 0, 0, 1, 1, 0, 0, 0, 0};
        System.arraycopy(minute, 0, minutes, 0, 10);
        System.arraycopy(minute, 0, minutes, 10, 10);
        minutes[10] = 26;
        minutes[11] = 0x03;
        SleepMat mat = new SleepMat(MAC, "SafeToSleep-01", System.currentTimeMillis() / 1000);
        // The log starts at 00:10 today, in epoch seconds.
        mat.sleepLogs.add(SleepMat.sleepLogV0(start.getTimeInMillis() / 1000, minutes));
        connect(screen, mat);

        // The log is uploaded minute by minute, acknowledged to the mat once the cloud has it,
        // and the cloud's report of the day goes to the server.
        waitFor("the minutes uploaded", () -> {
            try {
                // Both minutes are in once the day's query returns two rows.
                return breathRates(start).size() == 2;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        JsonArray rates = breathRates(start);
        assertEquals("30", rates.get(0).getAsJsonObject().get("breathRate").getAsString());
        assertEquals("26", rates.get(1).getAsJsonObject().get("breathRate").getAsString());
        waitFor("the ack", () -> {
            // The idle inside the poll keeps the main looper running, so the acknowledgement can
            // be sent while waiting.
            idle(100);
            return mat.received.contains("510101FF");
        });
        JsonObject[] day = new JsonObject[1];
        waitFor("the day's report stored", () -> {
            try {
                day[0] = post("http://api.health.example/healthService/querySleepingData", "year", "" + start.get(Calendar.YEAR),
                        "month", "" + (start.get(Calendar.MONTH) + 1), "day", "" + start.get(Calendar.DAY_OF_MONTH),
                        "userAccountId", accountId, "baseUserFamilyId", babyId);
                return day[0] != null && day[0].has("sleep");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // The day in five-minute slots; 00:10-00:14 held a light and a deep minute.
        String[] slots = day[0].get("sleep").getAsString().replaceAll("[\\[\\] ]", "").split(",");
        // 24 hours of 5-minute slots gives 288. 00:10 falls in slot 10 / 5 = 2, and slot 3 (00:15
        // to 00:19) had no minute logged, so it holds "0".
        assertEquals(288, slots.length);
        assertEquals("2", slots[2]);
        assertEquals("0", slots[3]);

        RecyclerView charts = report(screen).findViewById(R.id.recyclerview);
        waitFor("the deep sleep of the first hour", () -> {
            // A holder of view type 0 is created and bound to position 1 by hand, so the chart can
            // be read without scrolling the list.
            RecyclerView.ViewHolder quality = charts.getAdapter().createViewHolder(charts, 0);
            charts.getAdapter().bindViewHolder(quality, 1);
            BarChart bars = quality.itemView.findViewById(R.id.chartView);
            return bars.getData() != null && bars.getData().getDataSetByIndex(0).getEntryForIndex(0).getY() > 0;
        });
    }

    @Test
    public void settingsShowTheVersionSetTheSensitivityAndNameTheMat() throws Exception {
        addTheBaby();
        SleepMatsActivity screen = open(SleepMatsActivity.class, new Intent());
        SleepMat mat = connect(screen);
        screen.findViewById(R.id.setting_iv).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(MatsSettingActivity.class.getName(), next.getComponent().getClassName());
        MatsSettingActivity settings = open(MatsSettingActivity.class, new Intent(next));
        idle(500);
        // The mat's firmware version as the stub answers it, with padding trimmed off.
        assertEquals("0106", text(settings, R.id.mats_version).trim());

        settings.findViewById(R.id.sensitivity_set_layout).performClick();
        // Choosing item 1 of the dialog is expected to set the stub's sensitivity to 2.
        choose(1);
        idle(500);
        assertEquals(2, mat.sensitivity);
        assertEquals("设置灵敏度成功", ShadowToast.getTextOfLatestToast());

        waitFor("the alias loaded", () -> "智能睡垫".equals(text(settings, R.id.eidt_name)));
        ((EditText) settings.findViewById(R.id.eidt_name)).setText("宝宝的床");
        // Leaving the screen is what saves the edited alias; the alias is then read back from the
        // back end for device type "8".
        settings.findViewById(R.id.back).performClick();
        waitFor("the alias saved", () -> "修改设备昵称成功".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject alias = post("http://api.example/appService/userDeviceAliasList", "accountId", accountId,
                "deviceMacs", "[{\"deviceMac\":\"" + MAC + "\",\"deviceType\":\"8\"}]").getAsJsonArray("rows").get(0).getAsJsonObject();
        assertEquals("宝宝的床", alias.get("deviceAlias").getAsString());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void theDailyReportShowsTheDaysStatistics() throws Exception {
        addTheBaby();
        SleepMatsActivity screen = open(SleepMatsActivity.class, new Intent());
        SleepMat mat = connect(screen);
        // A fast and a slow breath the mat reports, which the screen uploads.
        mat.pushStatus(4, 0, 40);
        mat.pushStatus(5, 0, 12);
        waitForStatuses(2);
        // Without logged minutes the day has no statistic, and the table keeps its "---" rows.
        RecyclerView table = report(screen).findViewById(R.id.measure_recyclerview);
        // Lets any load settle, so the "---" checks do not pass only because nothing has loaded
        // yet.
        settle();
        assertEquals("---", measure(table, "bpm范围"));
        assertEquals("---", measure(table, "睡眠总时长"));

        Calendar today = Calendar.getInstance();
        // Three minutes from 22:00 with rates 30, 28 and 26 and one apnea in the last minute. The
        // expected range "26~30" is their minimum and maximum, and the abnormal count of 3 is the
        // sum of the apnea, fast and slow counts, 1 + 1 + 1.
        logMinutes(today, new int[][]{{22, 0, 30, 1, 0}, {22, 1, 28, 2, 0}, {22, 2, 26, 3, 1}});
        // A second report is opened after the minutes are logged instead of reusing the first
        // one's table.
        RecyclerView filled = report(screen).findViewById(R.id.measure_recyclerview);
        waitFor("the statistics", () -> {
            String range = measure(filled, "bpm范围");
            return range != null && !"---".equals(range);
        });
        assertEquals("26~30", measure(filled, "bpm范围"));
        assertEquals("0时2分", measure(filled, "睡眠总时长"));
        assertEquals("1", measure(filled, "呼吸暂停次数"));
        assertEquals("1", measure(filled, "呼吸过快次数"));
        assertEquals("1", measure(filled, "呼吸过慢次数"));
        assertEquals("3", measure(filled, "呼吸异常次数"));
        assertEquals("22:01", measure(filled, "入睡时刻"));
    }

    @Test
    public void anotherDayIsChosenFromTheReportsCalendar() throws Exception {
        addTheBaby();
        Calendar today = Calendar.getInstance();
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        logMinutes(yesterday, new int[][]{{21, 30, 32, 2, 0}, {21, 31, 24, 3, 0}});
        SleepQualityHistoryActivity report = report(open(SleepMatsActivity.class, new Intent()));
        String todayHeader = text(report, R.id.head_time);
        report.findViewById(R.id.chose_calendar).performClick();
        Intent next = shadowOf(report).getNextStartedActivity();
        assertEquals(CalendarActivity.class.getName(), next.getComponent().getClassName());
        CalendarActivity calendar = open(CalendarActivity.class, new Intent(next));
        idle(100);
        CalendarView days = calendar.findViewById(R.id.calendarview);

        // The cell after today holds a future day (or nothing, on a month's last day).
        tapCell(days, cell(today) + 1);
        assertFalse(calendar.isFinishing());
        assertEquals(todayHeader, text(report, R.id.head_time));

        // On the 1st, yesterday lies in the previous month, so the calendar is first moved back
        // one month.
        if (today.get(Calendar.DAY_OF_MONTH) == 1) calendar.findViewById(R.id.left_next_month).performClick();
        tapCell(days, cell(yesterday));
        assertTrue(calendar.isFinishing());
        // The header format expected after a pick: year, 年, the 1-based month, 月, day, 日.
        assertEquals(yesterday.get(Calendar.YEAR) + "年" + (yesterday.get(Calendar.MONTH) + 1) + "月"
                + yesterday.get(Calendar.DAY_OF_MONTH) + "日", text(report, R.id.head_time));
        RecyclerView table = report.findViewById(R.id.measure_recyclerview);
        waitFor("yesterday's statistics", () -> "24~32".equals(measure(table, "bpm范围")));
        assertEquals("21:30", measure(table, "入睡时刻"));
        assertEquals("0时2分", measure(table, "睡眠总时长"));
    }

    /** Logs the baby's sleep minutes of a day, each {hour, minute, breath rate, status, apneas}, as the mat's uploads do. */
    void logMinutes(Calendar day, int[][] minutes) throws Exception {
        // One form post per minute, each under the baby's family id and role name. The info id is
        // left empty.
        for (int[] m : minutes) {
            post("http://api.health.example/healthService/uploadSleepingLog", "year", "" + day.get(Calendar.YEAR),
                    "month", "" + (day.get(Calendar.MONTH) + 1), "day", "" + day.get(Calendar.DAY_OF_MONTH),
                    "hour", "" + m[0], "minute", "" + m[1], "breathrate", "" + m[2], "status", "" + m[3], "apneaCount", "" + m[4],
                    "accountId", accountId, "baseUserInfoId", "", "baseUserFamilyId", babyId, "roleName", "小宝");
        }
    }

    /** The calendar's grid cell of a day in the month shown: seven columns, Sunday first. */
    static int cell(Calendar day) {
        // Works on a clone so the caller's calendar is not moved to the 1st.
        Calendar first = (Calendar) day.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // The 1st lands in column DAY_OF_WEEK minus SUNDAY, and later days follow it. If the 1st
        // is a Wednesday (4 − 1 = 3), the 10th is cell 3 + 10 − 1 = 12.
        return first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY + day.get(Calendar.DAY_OF_MONTH) - 1;
    }

    /** Taps the middle of a cell of the calendar's seven-by-six grid. */
    static void tapCell(CalendarView days, int cell) {
        // A zero width means the view was never laid out, and every tap would land at 0,0.
        assertTrue(days.getWidth() > 0);
        // Cell 12 becomes column 12 % 7 = 5 and row 12 / 7 = 1, so the tap lands at 5.5/7 of the
        // width and 1.5/6 of the height.
        tap(days, (cell % 7 + 0.5f) * days.getWidth() / 7f, (cell / 7 + 0.5f) * days.getHeight() / 6f);
    }

    /** Taps 看睡眠 and opens the report it starts. */
    SleepQualityHistoryActivity report(SleepMatsActivity screen) {
        // Fails fast if the tap started anything but the report.
        screen.findViewById(R.id.look_sleep_but).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(SleepQualityHistoryActivity.class.getName(), next.getComponent().getClassName());
        return open(SleepQualityHistoryActivity.class, new Intent(next));
    }

    /**
     * Scans the table's rows for the given title and returns that row's content text, or null when
     * no row has the title.
     */
    static String measure(RecyclerView table, String title) {
        for (int i = 0; i < table.getAdapter().getItemCount(); i++) {
            View row = row(table, i);
            if (title.equals(text(row, R.id.item_title))) return text(row, R.id.item_content);
        }
        return null;
    }

    @Test
    public void withoutABabyNoAccountIsRegisteredAndNoMatPicked() throws Exception {
        SleepMatsActivity screen = open(SleepMatsActivity.class, new Intent());
        idle(100);
        // The missing-baby toast is expected as soon as the screen opens and again on the connect
        // tap; the reset between them makes the second check real.
        assertEquals("当前未添加宝宝", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        screen.findViewById(R.id.connect_btn_text).performClick();
        idle(500);
        assertEquals("当前未添加宝宝", ShadowToast.getTextOfLatestToast());
        ShadowActivity.IntentForResult next;
        // Drains every activity started for a result, checking that none of them is the picker.
        while ((next = shadowOf(screen).getNextStartedActivityForResult()) != null) {
            assertTrue(!BluetoothListActivity.class.getName().equals(next.intent.getComponent().getClassName()));
        }
        screen.findViewById(R.id.setting_iv).performClick();
        idle(100);
        // Settings cannot open without a connected mat.
        assertEquals("蓝牙未连接", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anAbnormalBreathIsNotifiedOnlyWhenItsSwitchIsOn() throws Exception {
        addTheBaby();
        SleepMatsActivity screen = open(SleepMatsActivity.class, new Intent());
        SleepMat mat = connect(screen);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // With the slow-breath switch off, this status must raise no notification.
        mat.pushStatus(5, 0, 12);
        idle(100);
        assertEquals(0, shadowOf(manager).size());
        SharedPreferencesUtils.setParam("isSlow", true);
        mat.pushStatus(5, 0, 12);
        idle(100);
        // Index 0 is the notification raised by the second push, since the first raised none.
        Notification shown = shadowOf(manager).getNotification(0);
        assertNotNull(shown);
        assertEquals("宝宝呼吸过慢", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertNotNull("it has an icon", shown.getSmallIcon());
        // On current Android a notification needs an existing channel, so the channel is looked up
        // by the notification's own id.
        assertNotNull("its channel exists", manager.getNotificationChannel(shown.getChannelId()));
        assertEquals("请关注宝宝", text(screen, R.id.sleep_state));
        assertTrue("the alarm sounds", MediaPlayerUtils.isPlaying());

        // A movement in sleep is told as a movement once its switch is on.
        SharedPreferencesUtils.setParam("isMove", true);
        // The two statuses are pushed back to back; the latest notification must then report a
        // movement.
        mat.pushStatus(0, 0, 12);
        mat.pushStatus(1, 0, 12);
        idle(100);
        assertEquals("宝宝有体动", shadowOf(manager).getNotification(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }
}
