/*
 * Exercises the urine-wet alarm screens against a UrineSensor object that advertises body
 * temperature, diaper temperature and humidity. The tests check the live readout, and whether the
 * alarm sounds, against the set threshold and sound. They also check one upload per wet episode,
 * the per-day counts on the main and history screens, changing the threshold, the sound, the
 * device name and the chosen device, and an account without a baby. setUp clears
 * PoliceBleConnection's shared instance and adds a baby before each test. episodesToday reads
 * today's episode count back from the back end.
 */
package cn.valnovia.mamhao.smartdevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import cn.valnovia.mamhao.smartdevice.ui.PoliceActivity;
import cn.valnovia.mamhao.smartdevice.ui.PoliceChangeListActivity;
import cn.valnovia.mamhao.smartdevice.ui.PoliceHistoryActivity;
import cn.valnovia.mamhao.smartdevice.ui.PoliceSettingActivity;
import cn.valnovia.mamhao.smartdevice.utils.PoliceBleConnection;
import cn.valnovia.mamhao.smartdevice.utils.SharedPreferencesUtils;
import cn.valnovia.mamhao.smartdevice.utils.TimeUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.project.mmhretail.chat.utils.MediaPlayerUtils;

import java.lang.reflect.Field;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.devices.UrineSensor;

/**
 * The urine-wet alarm: a "GBVP001" sensor on the baby's diaper advertises its
 * readings; the screen shows them, sounds the alarm and uploads each wet episode once; the
 * history counts episodes a day; the settings change the threshold, the sound, the device's name
 * and the device itself.
 */
@RunWith(RobolectricTestRunner.class)
public class UrineAlarmTest extends SensorJobsTestBase {
    /**
     * The default sensor; the device-choice test adds a second one with another address.
     */
    UrineSensor sensor = new UrineSensor("C0:FF:EE:00:10:01", "GBVP001-01");
    /**
     * The addBaby result; its id selects the baby's wet records.
     */
    JsonObject baby;

    @Before
    public void setUp() throws Exception {
        // One connection a process, as in the app.
        Field shared = PoliceBleConnection.class.getDeclaredField("bleConnection");
        // The static connection is set to null, so each test's screens make a new connection
        // instead of reusing the previous test's.
        shared.setAccessible(true);
        shared.set(null, null);
        baby = addBaby("小宝");
    }

    @Test
    public void aWetDiaperSoundsTheAlarmAndIsUploadedOnceAnEpisode() throws Exception {
        PoliceActivity screen = open(PoliceActivity.class, new Intent());
        // The arguments are body temperature, diaper temperature and humidity, in that order, as
        // the assertions below map them.
        sensor.advertise(36.8, 31.2, 85);
        // Humidity is shown with one decimal and a percent sign: 85 becomes 85.0%.
        waitFor("the reading", () -> "85.0%".equals(text(screen, R.id.urine_humidity)));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.state_layout).getVisibility());
        assertEquals("尿布温度31.2℃", text(screen, R.id.urine_tem));
        assertEquals("体温监控 36.8℃（正常）", text(screen, R.id.item_lineChart_tem));
        // 85% is above the default threshold of 70%, so the state reads as urgently needing a
        // change.
        assertEquals("急需更换", text(screen, R.id.urine_state));
        // The first reading stores the sensor's address as the chosen device under "policeMac".
        assertEquals(sensor.address, SharedPreferencesUtils.getParam("policeMac", ""));
        assertTrue(MediaPlayerUtils.isPlaying());
        // With nothing set, the echo sound plays.
        assertEquals(source(echo), sound());
        waitFor("the wet episode uploaded", () -> episodesToday() == 1);
        // The upload stores the humidity as the record's data and the baby's name as its role.
        JsonObject upload = records("10", baby.get("id").getAsString()).get(0).getAsJsonObject();
        assertEquals("85.0", upload.get("data").getAsString());
        assertEquals("小宝", upload.get("roleName").getAsString());

        // A second wet reading within the same episode: after another second of looper time the
        // count is still 1, so it was not uploaded again.
        sensor.advertise(36.8, 31.2, 88);
        waitFor("the next reading", () -> "88.0%".equals(text(screen, R.id.urine_humidity)));
        idle(1000);
        assertEquals(1, episodesToday());

        // Humidity 20 ends the episode and stops the alarm; 38.5 body temperature gets the
        // low-fever label.
        sensor.advertise(38.5, 30.0, 20);
        waitFor("the dry reading", () -> "无需更换".equals(text(screen, R.id.urine_state)));
        assertEquals("体温监控 38.5℃（低烧）", text(screen, R.id.item_lineChart_tem));
        assertFalse(MediaPlayerUtils.isPlaying());

        // A wet reading after a dry one starts a new episode, so the day's count reaches 2.
        sensor.advertise(36.9, 31.0, 90);
        waitFor("the second episode uploaded", () -> episodesToday() == 2);
        assertEquals("急需更换", text(screen, R.id.urine_state));
    }

    @Test
    public void historyCountsTheEpisodesOfEachDay() throws Exception {
        String id = baby.get("id").getAsString();
        String today = TimeUtils.getDaySateTime(new Date());
        String yesterday = TimeUtils.getDaySateTime(new Date(System.currentTimeMillis() - 86400000L));
        // Uploads one episode yesterday and two today directly to the back end, without any
        // sensor.
        upload("uploadUrineWet", id, yesterday + " 02:10:00", "data", "80.0", "roleName", "小宝");
        upload("uploadUrineWet", id, today + " 01:00:00", "data", "81.0", "roleName", "小宝");
        upload("uploadUrineWet", id, today + " 05:30:00", "data", "90.0", "roleName", "小宝");

        PoliceActivity screen = open(PoliceActivity.class, new Intent());
        RecyclerView days = screen.findViewById(R.id.recyclerview);
        // The main screen lists days newest first, each with its episode count: today 2, yesterday
        // 1.
        waitFor("the days listed", () -> days.getAdapter().getItemCount() == 2);
        assertEquals("今天", text(row(days, 0), R.id.item_day_time));
        assertEquals("尿湿次数2次", text(row(days, 0), R.id.item_state_count));
        assertEquals("昨天", text(row(days, 1), R.id.item_day_time));
        assertEquals("尿湿次数1次", text(row(days, 1), R.id.item_state_count));

        // The history button starts PoliceHistoryActivity; that same intent is used to open it.
        screen.findViewById(R.id.look_history).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(PoliceHistoryActivity.class.getName(), next.getComponent().getClassName());
        PoliceHistoryActivity history = open(PoliceHistoryActivity.class, next);
        RecyclerView list = history.findViewById(R.id.recyclerview);
        waitFor("the history", () -> list.getAdapter().getItemCount() == 2);
        // History rows show the day as getDaySateTime formats it, newest first.
        assertEquals(today, text(row(list, 0), R.id.item_time));
        assertEquals("尿湿次数2次", text(row(list, 0), R.id.item_times_count));
        assertEquals(yesterday, text(row(list, 1), R.id.item_time));
        assertEquals("尿湿次数1次", text(row(list, 1), R.id.item_times_count));
    }

    @Test
    public void theThresholdAndTheSoundSetDecideTheAlarm() throws Exception {
        PoliceSettingActivity settings = open(PoliceSettingActivity.class, new Intent());
        // Defaults: a 70% threshold and the echo sound.
        assertEquals("70%", text(settings, R.id.sensitivity_tv));
        assertEquals("vera_echo", text(settings, R.id.voice_tv));

        settings.findViewById(R.id.sensitivity_set_layout).performClick();
        Dialog threshold = ShadowDialog.getLatestDialog();
        EditText edit = threshold.findViewById(R.id.item_edit1);
        // 60 is rejected with a toast asking for more than 70, and the dialog stays open for
        // another try.
        edit.setText("60");
        threshold.findViewById(R.id.sure_but).performClick();
        idle(10);
        assertEquals("请输入大于70的阈值", ShadowToast.getTextOfLatestToast());
        assertTrue(threshold.isShowing());
        // 80 is accepted: the dialog closes and the label shows 80%.
        edit.setText("80");
        threshold.findViewById(R.id.sure_but).performClick();
        assertFalse(threshold.isShowing());
        assertEquals("80%", text(settings, R.id.sensitivity_tv));

        settings.findViewById(R.id.setting_voice_layout).performClick();
        Dialog voices = ShadowDialog.getLatestDialog();
        ((RadioButton) voices.findViewById(R.id.item_tab2)).setChecked(true);
        voices.findViewById(R.id.cancel_but).performClick();
        assertFalse(voices.isShowing());
        assertEquals("vera_ring.wav", text(settings, R.id.voice_tv));

        PoliceActivity screen = open(PoliceActivity.class, new Intent());
        // 75 is above the old default but below the new threshold of 80, so the state stays dry
        // and no sound plays.
        sensor.advertise(36.6, 30.5, 75);
        waitFor("the reading", () -> "75.0%".equals(text(screen, R.id.urine_humidity)));
        assertEquals("无需更换", text(screen, R.id.urine_state));
        assertFalse(MediaPlayerUtils.isPlaying());
        // 82 exceeds 80: the state turns wet and the ring sound chosen above plays.
        sensor.advertise(36.6, 30.5, 82);
        waitFor("the wet reading", () -> "急需更换".equals(text(screen, R.id.urine_state)));
        assertTrue(MediaPlayerUtils.isPlaying());
        assertEquals(source(ring), sound());
    }

    @Test
    public void anotherSensorCanBeChosenAndNamed() throws Exception {
        UrineSensor other = new UrineSensor("C0:FF:EE:00:10:02", "GBVP001-02");
        // Marks the default sensor as the current device before the chooser opens.
        SharedPreferencesUtils.setParam("policeMac", sensor.address);
        PoliceChangeListActivity choose = open(PoliceChangeListActivity.class, new Intent());
        sensor.advertise();
        other.advertise();
        RecyclerView rows = choose.findViewById(R.id.recyclerview);
        waitFor("both sensors listed", () -> rows.getAdapter().getItemCount() == 2);
        // The order of the two rows is not fixed, so this finds the other sensor's row: 0 if row 0
        // shows its address, otherwise 1.
        int pick = text(row(rows, 0), R.id.item_mac).equals(other.address) ? 0 : 1;
        assertEquals(other.address, text(row(rows, pick), R.id.item_mac));
        assertEquals("GBVP001-02", text(row(rows, pick), R.id.item_name));
        // The hint is hidden on the other sensor's row and shown on the current device's row, at
        // index 1 - pick.
        assertEquals(View.GONE, row(rows, pick).findViewById(R.id.item_hint).getVisibility());
        assertEquals(View.VISIBLE, row(rows, 1 - pick).findViewById(R.id.item_hint).getVisibility());
        // Tapping a row closes the chooser and stores that sensor's address as the chosen device.
        row(rows, pick).performClick();
        assertTrue(choose.isFinishing());
        assertEquals(other.address, SharedPreferencesUtils.getParam("policeMac", ""));

        PoliceActivity screen = open(PoliceActivity.class, new Intent());
        // The old sensor's wet reading is ignored: after 100 ms the state panel is still hidden.
        sensor.advertise(36.5, 30.0, 90);
        idle(100);
        assertEquals(View.GONE, screen.findViewById(R.id.state_layout).getVisibility());
        other.advertise(36.5, 30.0, 40);
        waitFor("the chosen sensor's reading", () -> "40.0%".equals(text(screen, R.id.urine_humidity)));

        // Settings show the chosen address, and the device's name once it has loaded.
        PoliceSettingActivity settings = open(PoliceSettingActivity.class, new Intent());
        assertEquals(other.address, text(settings, R.id.item_mac));
        waitFor("the device's name", () -> "尿湿报警".equals(text(settings, R.id.eidt_name)));
        ((EditText) settings.findViewById(R.id.eidt_name)).setText("小床边");
        settings.findViewById(R.id.back).performClick();
        waitFor("the name saved", settings::isFinishing);
        assertEquals("修改设备昵称成功", ShadowToast.getTextOfLatestToast());

        // A new settings screen loads the saved name. Pressing back without an edit closes it at
        // once, with no wait.
        PoliceSettingActivity again = open(PoliceSettingActivity.class, new Intent());
        waitFor("the saved name", () -> "小床边".equals(text(again, R.id.eidt_name)));
        again.findViewById(R.id.back).performClick();
        assertTrue(again.isFinishing());
    }

    @Test
    public void withoutABabyNothingIsUploadedAndHistoryStaysClosed() throws Exception {
        // The login as the new account had it, before the baby was added: the mother alone.
        SharedPreferencesUtils.setParam("loginUser", user.toString());
        PoliceActivity screen = open(PoliceActivity.class, new Intent());
        // The wet state is still shown without a baby, but after a second of looper time no record
        // exists for an empty id.
        sensor.advertise(36.8, 31.0, 95);
        waitFor("the reading", () -> "急需更换".equals(text(screen, R.id.urine_state)));
        idle(1000);
        assertEquals(0, records("10", "").size());
        // The history button only shows a no-baby toast and starts no activity.
        screen.findViewById(R.id.look_history).performClick();
        idle(10);
        assertEquals("当前未添加宝宝", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    /**
     * Reads the wet records for the baby and takes element 0's "times" as today's count, or 0 when
     * no day is listed. Any exception is wrapped in an AssertionError, so the wait conditions can
     * call it without declaring one.
     */
    private int episodesToday() {
        try {
            JsonArray days = records("10", baby.get("id").getAsString());
            return days.size() == 0 ? 0 : days.get(0).getAsJsonObject().get("times").getAsInt();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
