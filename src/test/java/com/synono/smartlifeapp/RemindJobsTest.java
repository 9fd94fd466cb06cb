/*
 * Tests the health-reminder feature end to end under Robolectric. Reminders are stored through
 * RemindBeanDao, screens are driven by clicks, and results are checked in the local store, on the
 * test backend and in the shadow AlarmManager. asApp resets process-wide state before each test,
 * and stopSync destroys the screen and ends the sync loop after it, so alarms, activities and
 * threads do not carry over between tests. The sync service's onHandleIntent loop runs on its own
 * thread. Its SystemClock.sleep calls are caught by the SyncClock shadow, so a test advances the
 * loop one pass at a time with pass. Expected alarm times come from next, which works out the next
 * matching weekday without using app code.
 */
package com.synono.smartlifeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.valnovia.mamhao.smartdevice.utils.LocalTestUtils;
import cn.valnovia.mamhao.smartdevice.utils.TimeUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.project.mmhretail.chat.ChatTestBase;
import com.project.mmhretail.chat.utils.AppManager;
import com.project.mmhretail.chat.utils.MediaPlayerUtils;
import com.project.mmhretail.chat.utils.SharedPreferencesUtils;
import com.synono.base.BleApplication;
import com.synono.smartlifeapp.base.BaseApp;
import com.synono.smartlifeapp.common.view.AlarmDialog;
import com.synono.smartlifeapp.db.RemindBean;
import com.synono.smartlifeapp.db.RemindBeanDao;
import com.synono.smartlifeapp.myself.remind.AddRemindActivity;
import com.synono.smartlifeapp.myself.remind.ChoseWeekActivity;
import com.synono.smartlifeapp.myself.remind.ClockIntentService;
import com.synono.smartlifeapp.myself.remind.ClockMainActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import stubs.backend.Backend;

/**
 * The app's reminders: today's list with what was measured, adding, editing (weekdays),
 * switching and deleting health alarms, an alarm firing (notification, dialog, sound, next week's
 * alarm), and the sync service's upload and download; then the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RemindJobsTest.SyncClock.class)
public class RemindJobsTest extends ChatTestBase {
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, so index 0 is Sunday. Reminders store their days
     * as these characters joined by "、". The weekday screen's rows, by contrast, start at Monday
     * (see pickDays).
     */
    static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};
    /**
     * Device titles in the order the add screen's device picker lists them. pickDevice checks the
     * chosen index against this array.
     */
    static final String[] DEVICES = {"胎心", "体温", "血糖", "血压", "血氧", "智能成长秤", "智能手环数据同步"};

    RemindBeanDao dao;
    /**
     * Non-null only after startSync; stopSync uses it to end and join the loop.
     */
    Thread sync;
    /**
     * The last reminder screen opened, kept so backToClock can pause and resume it and stopSync
     * can destroy it.
     */
    ActivityController<ClockMainActivity> clock;

    @Before
    public void asApp() throws Exception {
        // App code casts BaseApp.getInstance() to the app's own BaseApp.
        Field instance = BleApplication.class.getDeclaredField("instance");
        // Points the static instance field at the Robolectric application, so BaseApp.getInstance
        // returns the test application.
        instance.setAccessible(true);
        instance.set(null, RuntimeEnvironment.getApplication());
        // Granted up front so screens that check these permissions go ahead without a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        dao = ((BaseApp) BaseApp.getInstance()).getDaoSession().getRemindBeanDao();
        // As in a new process: no screens on the stack, no measurements kept in memory.
        AppManager.getAppManager().finishAllActivity();
        // Nulling the cached singleton field makes the next getInstance call start with no
        // readings.
        Field log = LocalTestUtils.class.getDeclaredField("localTestUtils");
        log.setAccessible(true);
        log.set(null, null);
        // Registers the raw echo sound with a 7000 ms duration, so the shadow MediaPlayer
        // recognises this source when the alarm plays it.
        Uri echo = Uri.parse("android.resource://" + app.getPackageName() + "/" + R.raw.vera_echo);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, echo), new ShadowMediaPlayer.MediaInfo(7000, 0));
        // SyncClock's fields are static and outlive each test. drainPermits discards any release
        // left over from an earlier test, so the first sleep of a new loop really blocks.
        SyncClock.worker = null;
        SyncClock.sleeps.set(0);
        SyncClock.wake.drainPermits();
    }

    @After
    public void stopSync() throws Exception {
        if (clock != null) clock.pause().stop().destroy();
        if (sync != null) {
            // stop is set before the permits are released: the blocked sleep wakes, sees the flag
            // and throws Stop, which ends the loop. Releasing 100 permits keeps any later sleep
            // from blocking. The join is bounded at 5 s, and the flag is cleared so the next
            // test's loop runs normally.
            SyncClock.stop = true;
            SyncClock.wake.release(100);
            sync.join(5000);
            SyncClock.stop = false;
        }
    }

    // ---- jobs

    @Test
    public void todaysListShowsTodaysRemindersAndWhatWasMeasured() {
        String now = TimeUtils.getSleepMatsTime(new Date());
        // DAY_OF_WEEK minus one gives today's index, and DAY_OF_WEEK modulo 7 gives tomorrow's.
        // For Saturday, 7 % 7 wraps to 0, Sunday.
        String today = WEEK[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1];
        String other = WEEK[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) % 7];
        // Temperature is set for today and tomorrow, glucose for today only and blood pressure for
        // tomorrow only. Today's list should hold the first two, and only temperature has a
        // reading.
        remind("体温", now, today + "、" + other, true);
        remind("血糖", now, today, true);
        remind("血压", now, other, true);
        // The thermometer's screen logs each reading as measured today.
        LocalTestUtils.getInstance().addNewTestData(TimeUtils.getSateTime(new Date()), LocalTestUtils.TEM_TYPE);

        ClockMainActivity screen = openClock();
        RecyclerView list = page(screen, 0).getView().findViewById(R.id.recyclerview);
        // Two rows, because the reminder set only for tomorrow is left out.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("体温", text(row(list, 0), R.id.item_title));
        assertEquals(now, text(row(list, 0), R.id.item_time));
        assertEquals("已测量", text(row(list, 0), R.id.item_state));
        assertEquals("血糖", text(row(list, 1), R.id.item_title));
        assertEquals("待测量", text(row(list, 1), R.id.item_state));
    }

    @Test
    public void addsAHealthAlarmWithItsWeekdays() throws Exception {
        ClockMainActivity screen = openClock();
        click(screen.findViewById(R.id.clock_add));
        // started skips any other intents the click produced and returns the one for
        // AddRemindActivity.
        AddRemindActivity add = open(AddRemindActivity.class, started(screen, AddRemindActivity.class));
        // Hidden for a new reminder and visible when editing one (see deletesAnAlarm).
        assertEquals(View.GONE, add.findViewById(R.id.delete_but).getVisibility());
        pickTime(add, 8, 30);
        pickDevice(add, 1);
        // The weekday screen is opened with no days ticked. Rows 0 and 2 are Monday and Wednesday,
        // shown as "一、三".
        pickDays(add, "", 0, 2);
        assertEquals("一、三", text(add, R.id.remind_day_tv));
        click(add.findViewById(R.id.add_finish));
        waitFor("the screen closed", add::isFinishing);

        RemindBean saved = dao.loadAll().get(0);
        assertEquals("体温", saved.getRemindTitle());
        assertEquals("08:30", saved.getTime());
        assertEquals("一、三", saved.getDateStr());
        assertTrue(saved.getIsOpen());
        // A false saveState means no upload is waiting; in the refused-upload test it stays true.
        assertEquals(false, cn.valnovia.mamhao.smartdevice.utils.SharedPreferencesUtils.getParam("saveState", true));
        JsonArray onServer = serverReminders();
        assertEquals(1, onServer.size());
        assertEquals("08:30", onServer.get(0).getAsJsonObject().get("time").getAsString());

        // Back on the alarms tab the new alarm is listed and set for its next weekday.
        backToClock();
        RecyclerView list = alarmsTab(screen);
        assertEquals("体温", text(row(list, 0), R.id.item_title));
        assertEquals("08:30", text(row(list, 0), R.id.item_time));
        assertEquals("一、三", text(row(list, 0), R.id.item_date));
        assertTrue(((CheckBox) row(list, 0).findViewById(R.id.item_check)).isChecked());
        // The expected time is worked out from the current clock, so the test passes on any day of
        // the week.
        assertEquals(next("一、三", 8, 30), alarms(screen).get(0).getTriggerAtMs());
    }

    @Test
    public void editsAnAlarmsWeekdays() throws Exception {
        remind("血压", "21:15", "一、三", true);
        ClockMainActivity screen = openClock();
        RecyclerView list = alarmsTab(screen);
        click(row(list, 0));
        Intent edit = started(screen, AddRemindActivity.class);
        // The edit intent carries the tapped row's index as a string.
        assertEquals("0", edit.getStringExtra("position"));
        AddRemindActivity add = open(AddRemindActivity.class, edit);
        assertEquals("21:15", text(add, R.id.remind_time_tv));
        assertEquals("血压", text(add, R.id.remind_device_tv));
        // Monday and Wednesday come ticked; Monday is unticked and Friday ticked.
        pickDays(add, "一、三", 0, 4);
        assertEquals("三、五", text(add, R.id.remind_day_tv));
        click(add.findViewById(R.id.add_finish));
        waitFor("the screen closed", add::isFinishing);

        // Still one record, so saving an edit replaces the reminder rather than adding one.
        assertEquals(1, dao.loadAll().size());
        assertEquals("三、五", dao.loadAll().get(0).getDateStr());
        assertEquals("三、五", serverReminders().get(0).getAsJsonObject().get("dateStr").getAsString());
        backToClock();
        list = alarmsTab(screen);
        assertEquals("三、五", text(row(list, 0), R.id.item_date));
        assertEquals(next("三、五", 21, 15), alarms(screen).get(0).getTriggerAtMs());
    }

    @Test
    public void switchingAnAlarmOffCancelsItAndOnSetsItAgain() {
        remind("血糖", "07:00", "二、四、六", true);
        ClockMainActivity screen = openClock();
        RecyclerView list = alarmsTab(screen);
        // Opening the screen schedules one alarm per open reminder.
        assertEquals(1, alarms(screen).size());
        CheckBox onOff = row(list, 0).findViewById(R.id.item_check);
        click(onOff);
        assertFalse(onOff.isChecked());
        assertFalse(dao.loadAll().get(0).getIsOpen());
        assertTrue(alarms(screen).isEmpty());

        // Measured near 07:00 while off: set again, it fires with the notification only, not set again.
        LocalTestUtils.getInstance().addNewTestData(TimeUtils.getSateTime(new Date()).split(" ")[0] + " 07:05", LocalTestUtils.GLUCOSE_TYPE);
        click(onOff);
        assertTrue(dao.loadAll().get(0).getIsOpen());
        assertEquals(next("二、四、六", 7, 0), alarms(screen).get(0).getTriggerAtMs());
        // fireAlarm delivers the alarm's pending intent, and idling the main looper runs whatever
        // it posts.
        shadowOf(alarmManager(screen)).fireAlarm(alarms(screen).get(0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(alarms(app).isEmpty());
    }

    @Test
    public void deletesAnAlarm() throws Exception {
        // A single day, Sunday.
        remind("血氧", "12:00", "日", true);
        ClockMainActivity screen = openClock();
        click(row(alarmsTab(screen), 0));
        AddRemindActivity edit = open(AddRemindActivity.class, started(screen, AddRemindActivity.class));
        assertEquals(View.VISIBLE, edit.findViewById(R.id.delete_but).getVisibility());
        click(edit.findViewById(R.id.delete_but));
        waitFor("the screen closed", edit::isFinishing);
        assertTrue(dao.loadAll().isEmpty());
        // Deleting also clears the reminder from the server's list.
        assertEquals(0, serverReminders().size());
        backToClock();
        assertEquals(0, alarmsTab(screen).getAdapter().getItemCount());
        // The deleted reminder's alarm goes with it.
        assertTrue(alarms(screen).isEmpty());
    }

    @Test
    public void aFiringAlarmNotifiesShowsTheDialogSoundsAndIsSetForNextWeek() {
        // Every weekday is listed, so the next alarm is always the next 09:45.
        remind("胎心", "09:45", "一、二、三、四、五、六、日", true);
        // Another reminder's reading does not silence this one.
        remind("体温", TimeUtils.getSleepMatsTime(new Date()), "日", false);
        LocalTestUtils.getInstance().addNewTestData(TimeUtils.getSateTime(new Date()), LocalTestUtils.TEM_TYPE);
        // MainActivity is open beneath the reminder screen when the alarm fires.
        open(MainActivity.class, new Intent());
        ClockMainActivity screen = openClock();
        alarmsTab(screen);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms(screen).get(0);
        shadowOf(alarmManager(screen)).fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The app posts the alarm notification under id 3, as this lookup requires.
        Notification shown = shadowOf(notifications).getNotification(3);
        assertNotNull(shown);
        assertEquals("胎心", String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TITLE)));
        AlarmDialog dialog = null;
        // Keeps the last AlarmDialog that is still showing among every dialog shown in the test.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlarmDialog && d.isShowing()) dialog = (AlarmDialog) d;
        }
        assertNotNull("the alarm dialog", dialog);
        assertEquals("开始测量胎心,是否关闭闹钟？", ((TextView) dialog.findViewById(R.id.item_title)).getText().toString());
        assertTrue(MediaPlayerUtils.isPlaying());
        // Set again for the same time on the next day it repeats on.
        assertEquals(next("一、二、三、四、五、六、日", 9, 45), alarms(app).get(0).getTriggerAtMs());

        // Confirming closes the dialog and stops the sound.
        click(dialog.findViewById(R.id.sure_but));
        assertFalse(dialog.isShowing());
        assertFalse(MediaPlayerUtils.isPlaying());
    }

    @Test
    public void anUploadTheServerRefusesIsKeptAndTheSyncServiceSendsItLater() throws Exception {
        String me = user.get("accountId").getAsString();
        // The backend refuses uploads for this account, as the assertions below show: nothing
        // reaches the server and saveState stays true.
        SharedPreferencesUtils.setParam("accountId", "refused-1");
        ClockMainActivity screen = openClock();
        click(screen.findViewById(R.id.clock_add));
        AddRemindActivity add = open(AddRemindActivity.class, started(screen, AddRemindActivity.class));
        pickTime(add, 18, 0);
        // Index 3 is blood pressure, and day row 5 is Saturday, "六".
        pickDevice(add, 3);
        pickDays(add, "", 5);
        click(add.findViewById(R.id.add_finish));
        waitFor("the screen closed", add::isFinishing);
        assertEquals(1, dao.loadAll().size());
        assertEquals(true, cn.valnovia.mamhao.smartdevice.utils.SharedPreferencesUtils.getParam("saveState", false));
        assertEquals(0, serverReminders().size());

        // The real account is restored before the loop starts, so the retried upload is accepted.
        SharedPreferencesUtils.setParam("accountId", me);
        startSync();
        pass();
        waitFor("the upload", () -> serverReminders().size() == 1);
        waitFor("nothing left to send", () -> !(boolean) cn.valnovia.mamhao.smartdevice.utils.SharedPreferencesUtils.getParam("saveState", true));
        assertEquals("六", serverReminders().get(0).getAsJsonObject().get("dateStr").getAsString());
    }

    @Test
    public void theSyncServiceTakesTheServersRemindersWhenNothingIsWaitingToBeSent() throws Exception {
        remind("体温", "06:00", "一", true);
        // The constructor takes id, title, time, days and open flag, matching the getters checked
        // below. Gson turns it into the JSON array string that serverReminders reads back.
        RemindBean other = new RemindBean(7L, "智能成长秤", "19:30", "二、四", true);
        post("http://api.example/appService/setDeviceAlias", "accountId", user.get("accountId").getAsString(),
                "deviceMac", "", "deviceType", "0", "alias", "[" + new com.google.gson.Gson().toJson(other) + "]");
        startSync();
        pass();
        // Only the downloaded reminder remains, so the local list is replaced rather than merged.
        waitFor("the server's reminders", () -> dao.loadAll().size() == 1 && "智能成长秤".equals(dao.loadAll().get(0).getRemindTitle()));
        RemindBean got = dao.loadAll().get(0);
        assertEquals("19:30", got.getTime());
        assertEquals("二、四", got.getDateStr());
    }

    // ---- rules and error paths

    @Test
    public void atMostTenAlarmsAndNoTwoAlike() throws Exception {
        // Nine reminders at 01:00 to 09:00 on Monday, cycling through the seven devices. For
        // example, i = 1 gives device 1, temperature, at 02:00.
        for (int i = 0; i < 9; i++) remind(DEVICES[i % 7], String.format("%02d:00", i + 1), "一", true);
        ClockMainActivity screen = openClock();
        click(screen.findViewById(R.id.clock_add));
        AddRemindActivity add = open(AddRemindActivity.class, started(screen, AddRemindActivity.class));
        // Same device and time as a stored alarm, sharing Monday: refused.
        pickTime(add, 2, 0);
        pickDevice(add, 1);
        pickDays(add, "", 2, 0);
        click(add.findViewById(R.id.add_finish));
        assertEquals("此记录已添加", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        assertEquals(9, dao.loadAll().size());
        // Another time is the tenth alarm.
        pickTime(add, 2, 30);
        click(add.findViewById(R.id.add_finish));
        waitFor("the screen closed", add::isFinishing);
        assertEquals(10, dao.loadAll().size());
        backToClock();

        // With ten stored, the add button shows a toast and starts nothing.
        click(screen.findViewById(R.id.clock_add));
        assertEquals("最多添加10条闹钟记录", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void theNextAlarmIsTheNextListedWeekdayAfterNow() {
        Calendar now = Calendar.getInstance();
        String today = WEEK[now.get(Calendar.DAY_OF_WEEK) - 1];
        // Adding 5 and taking modulo 7 gives yesterday's index. For Monday, DAY_OF_WEEK 2 gives 7
        // % 7 = 0, Sunday.
        String yesterday = WEEK[(now.get(Calendar.DAY_OF_WEEK) + 5) % 7];
        String tomorrow = WEEK[now.get(Calendar.DAY_OF_WEEK) % 7];
        String time = TimeUtils.getSleepMatsTime(now.getTime());
        int h = now.get(Calendar.HOUR_OF_DAY), m = now.get(Calendar.MINUTE);
        // Yesterday and tomorrow at this minute: tomorrow. Today at midnight, passed: a week on.
        remind("血氧", time, yesterday + "、" + tomorrow, true);
        remind("胎心", "00:00", today, true);
        // A closed reminder gets no alarm, so two alarms are expected.
        remind("血糖", time, today, false);
        ClockMainActivity screen = openClock();
        alarmsTab(screen);
        List<ShadowAlarmManager.ScheduledAlarm> set = alarms(screen);
        assertEquals(2, set.size());
        // This minute with seconds zeroed has already started, so a reminder on yesterday and
        // tomorrow lands exactly one day from now at that minute.
        Calendar expected = Calendar.getInstance();
        expected.set(Calendar.HOUR_OF_DAY, h);
        expected.set(Calendar.MINUTE, m);
        expected.set(Calendar.SECOND, 0);
        expected.set(Calendar.MILLISECOND, 0);
        expected.add(Calendar.DATE, 1);
        // Today's 00:00 has passed, so a today-only reminder lands at midnight seven days on.
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        midnight.add(Calendar.DATE, 7);
        List<Long> times = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm a : set) times.add(a.getTriggerAtMs());
        assertTrue(times.toString(), times.contains(expected.getTimeInMillis()));
        assertTrue(times.toString(), times.contains(midnight.getTimeInMillis()));
    }

    @Test
    public void withoutNetworkTheSyncServiceWaitsBetweenChecks() throws Exception {
        // With the backend stopped, every request fails. saveState true marks the local reminder
        // as waiting to upload.
        backend.stop();
        try {
            remind("体温", "06:00", "一", true);
            cn.valnovia.mamhao.smartdevice.utils.SharedPreferencesUtils.setParam("saveState", true);
            startSync();
            waitFor("the service waiting", () -> SyncClock.sleeps.get() == 1);
            pass();
            // A second sleep after one pass shows the loop waits and checks again instead of
            // exiting, and the local reminder is kept.
            waitFor("the service waiting again", () -> SyncClock.sleeps.get() == 2);
            assertEquals(1, dao.loadAll().size());
        } finally {
            // Restarted so later requests in this class, and in the base class's teardown, have a
            // backend.
            backend = new Backend().start();
        }
    }

    // ---- helpers

    /** SystemClock.sleep of the sync service's thread waits until the test lets one pass run. */
    @Implements(SystemClock.class)
    public static class SyncClock extends ShadowPausedSystemClock {
        /**
         * Only this thread's sleeps are caught; every other thread sleeps through the paused clock
         * as usual.
         */
        static volatile Thread worker;
        static volatile boolean stop;
        /**
         * Starts with no permits, so each caught sleep blocks until pass or stopSync releases one.
         */
        static final Semaphore wake = new Semaphore(0);
        /**
         * Counted before blocking, so it includes the sleep currently waiting.
         */
        static final AtomicInteger sleeps = new AtomicInteger();

        @Implementation
        protected static void sleep(long millis) {
            if (Thread.currentThread() != worker) {
                ShadowPausedSystemClock.sleep(millis);
                return;
            }
            sleeps.incrementAndGet();
            wake.acquireUninterruptibly();
            if (stop) throw new Stop();
        }
    }

    /**
     * An Error, not an Exception, so any catch of Exception along the service's loop lets it
     * through.
     */
    static class Stop extends Error {
    }

    /** Runs the service as MainActivity starts it, its loop on a thread of its own. */
    private void startSync() throws Exception {
        // onHandleIntent is called by reflection on a separate thread because its loop blocks.
        // worker is set before start so that the very first sleep is already caught.
        ClockIntentService service = Robolectric.buildService(ClockIntentService.class).create().get();
        Method handle = ClockIntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        handle.setAccessible(true);
        sync = new Thread(() -> {
            try {
                handle.invoke(service, new Intent());
            } catch (java.lang.reflect.InvocationTargetException e) {
                // Reflection wraps Stop in InvocationTargetException; only other causes are
                // printed.
                if (!(e.getCause() instanceof Stop)) e.printStackTrace();
            } catch (ReflectiveOperationException e) {
                e.printStackTrace();
            }
        }, "clock-sync");
        SyncClock.worker = sync;
        sync.start();
    }

    /** Lets three minutes of the service pass. */
    private void pass() {
        // Waits until the worker is actually blocked in sleep. Otherwise the release would be used
        // up by a later sleep and this pass would not run when expected.
        waitFor("the service waiting", () -> SyncClock.wake.hasQueuedThreads());
        SyncClock.wake.release();
    }

    /**
     * Saves straight to the local store, bypassing the screens, the server and AlarmManager.
     * Alarms are set only once the reminder screen opens.
     */
    private RemindBean remind(String title, String time, String days, boolean open) {
        RemindBean bean = new RemindBean();
        bean.setRemindTitle(title);
        bean.setTime(time);
        bean.setDateStr(days);
        bean.setIsOpen(open);
        dao.save(bean);
        return bean;
    }

    /**
     * Index 0 is today's list and 1 the alarms tab, as alarmsTab uses it.
     */
    private static Fragment page(ClockMainActivity screen, int index) {
        ViewPager pages = screen.findViewById(R.id.clock_vp);
        return ((android.support.v4.app.FragmentPagerAdapter) pages.getAdapter()).getItem(index);
    }

    /** The reminder screen as the "my" page opens it. */
    private ClockMainActivity openClock() {
        // setup runs create through resume; idling then runs work the screen posted, such as
        // loading its lists.
        clock = Robolectric.buildActivity(ClockMainActivity.class, new Intent(app, ClockMainActivity.class)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return clock.get();
    }

    /** The user comes back to the reminder screen from the one it opened. */
    private void backToClock() {
        // Pausing then resuming stands in for returning from the screen it opened, so the screen's
        // resume-time refresh runs.
        clock.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Selects the health alarms tab and gives its list. */
    private static RecyclerView alarmsTab(ClockMainActivity screen) {
        android.support.design.widget.TabLayout tabs = screen.findViewById(R.id.clock_tab);
        tabs.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        return page(screen, 1).getView().findViewById(R.id.recyclerview);
    }

    private static AlarmManager alarmManager(Context context) {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    private static List<ShadowAlarmManager.ScheduledAlarm> alarms(Context context) {
        return shadowOf(alarmManager(context)).getScheduledAlarms();
    }

    /** The first moment after now at the given time on one of the given weekdays. */
    private static long next(String days, int hour, int minute) {
        long now = System.currentTimeMillis();
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        for (int i = 0; i < 8; i++, c.add(Calendar.DATE, 1)) {
            if (c.getTimeInMillis() > now && days.contains(WEEK[c.get(Calendar.DAY_OF_WEEK) - 1])) return c.getTimeInMillis();
        }
        throw new AssertionError("no day in " + days);
    }

    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pickTime(Activity screen, int hour, int minute) {
        click(screen.findViewById(R.id.remind_time_layout));
        // The time row opens a TimePickerDialog; its positive button applies the time set here.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    private static void pickDevice(Activity screen, int index) {
        click(screen.findViewById(R.id.remind_device_layout));
        // Clicks the chosen entry in the device list dialog, then idles so the screen shows it.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DEVICES[index], text(screen, R.id.remind_device_tv));
    }

    /** Opens the weekday screen from the add screen, toggles the given days (0 = Monday), goes back. */
    private void pickDays(Activity screen, String shown, int... toggle) {
        click(screen.findViewById(R.id.remind_day_layout));
        Intent asked = started(screen, ChoseWeekActivity.class);
        assertEquals(shown, asked.getStringExtra("data"));
        ChoseWeekActivity week = open(ChoseWeekActivity.class, asked);
        RecyclerView days = week.findViewById(R.id.recyclerview);
        for (int day : toggle) click(row(days, day).findViewById(R.id.item_check));
        click(week.findViewById(R.id.back));
        assertTrue(week.isFinishing());
    }

    private static Intent started(Activity activity, Class<?> type) {
        // Consumes started intents in order until one targets the given class; any skipped intents
        // are lost to later calls.
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) return intent;
        }
        throw new AssertionError(type.getSimpleName() + " not started");
    }

    /** The reminders the server keeps for the logged-in account, as the app downloads them. */
    private JsonArray serverReminders() {
        try {
            JsonObject reply = post("http://api.example/appService/userDeviceAliasList", "accountId", user.get("accountId").getAsString(),
                    "deviceMacs", "[{\"deviceMac\":\"\",\"deviceType\":\"0\"}]");
            String content = reply.getAsJsonArray("rows").get(0).getAsJsonObject().get("deviceAlias").getAsString();
            return content.isEmpty() ? new JsonArray() : JsonParser.parseString(content).getAsJsonArray();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
