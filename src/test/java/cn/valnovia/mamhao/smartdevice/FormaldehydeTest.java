/*
 * Drives the formaldehyde screens against a simulated meter that only advertises readings: the
 * test screen, the settings screen with its alarm switch and threshold, the day history and the
 * meter chooser. Each test opens a screen, makes a meter advertise a concentration, and waits
 * until the shown text matches before checking drawables, preferences and alarm playback. State
 * passes between screens through shared preferences (the bound meter's address, the history, the
 * alarm switch and threshold) and through a static connection field that setUp clears. Order
 * inside a test matters: settings saved before the test screen opens are the ones it works with.
 */
package cn.valnovia.mamhao.smartdevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;

import cn.valnovia.mamhao.smartdevice.ui.FormalinChangeListActivity;
import cn.valnovia.mamhao.smartdevice.ui.FormalinHistoryActivity;
import cn.valnovia.mamhao.smartdevice.ui.FormalinSettingActivity;
import cn.valnovia.mamhao.smartdevice.ui.FormalinTestActivity;
import cn.valnovia.mamhao.smartdevice.utils.FormalinBleConnection;
import cn.valnovia.mamhao.smartdevice.utils.SharedPreferencesUtils;
import cn.valnovia.mamhao.smartdevice.utils.TimeUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.project.mmhretail.chat.utils.MediaPlayerUtils;

import java.lang.reflect.Field;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubs.devices.FormaldehydeMeter;

/**
 * The formaldehyde meter: a "HOCO TEST" meter advertises the concentration; the
 * screen shows it with the day's lowest and highest, keeps the day in its history and sounds the
 * alarm at the threshold set; another meter can be chosen.
 */
@RunWith(RobolectricTestRunner.class)
public class FormaldehydeTest extends SensorJobsTestBase {
    /**
     * The default meter for every test; the first reading it gives is expected to bind the screen
     * to its address, and the chooser test builds a second meter to compete with it.
     */
    FormaldehydeMeter meter = new FormaldehydeMeter("C0:FF:EE:00:20:01", "HOCO TEST 01");

    /**
     * Runs before each test so that no connection left in the static field by an earlier test
     * carries into the next one.
     */
    @Before
    public void setUp() throws Exception {
        // One connection a process, as in the app.
        Field shared = FormalinBleConnection.class.getDeclaredField("bleConnection");
        // Lets the reflective write go through whatever access modifier the field has.
        shared.setAccessible(true);
        // The null target works only because the field is static; the value written is null,
        // leaving no shared connection.
        shared.set(null, null);
    }

    /**
     * Three readings rise from 0.05 through 0.075 to 0.12, and the face turns green, yellow, then
     * red. The stored mean is 0.085, which is (0.05 + 0.12) / 2 from the day's low and high, not
     * the mean of all three readings, which would be about 0.0817.
     */
    @Test
    public void theMeterShowsTheAirAndTheDayIsKept() throws Exception {
        FormalinTestActivity screen = open(FormalinTestActivity.class, new Intent());
        ImageView face = screen.findViewById(R.id.head_bg_iv);
        meter.advertise(0.05);
        // The wait makes sure the advertisement has been scanned and handled before the visibility
        // checks below run.
        waitFor("the reading", () -> "0.05".equals(text(screen, R.id.formalin_count)));
        assertEquals(View.GONE, screen.findViewById(R.id.connect_btn_text).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.state_layout).getVisibility());
        assertTrue(shows(face, R.drawable.cardiac_formaldehyde_green));
        // The first accepted reading is what stores this address under formalinMac; the chooser
        // test later replaces it.
        assertEquals(meter.address, SharedPreferencesUtils.getParam("formalinMac", ""));

        meter.advertise(0.075);
        waitFor("the next reading", () -> "0.075".equals(text(screen, R.id.formalin_count)));
        assertTrue(shows(face, R.drawable.cardiac_formaldehyde_yellow));
        meter.advertise(0.12);
        waitFor("the high reading", () -> "0.12".equals(text(screen, R.id.formalin_count)));
        assertTrue(shows(face, R.drawable.cardiac_formaldehyde_red));
        // Low and high span all three readings, so the first reading of 0.05 is still the low
        // after two higher ones.
        assertEquals("0.05", text(screen, R.id.low_count));
        assertEquals("0.12", text(screen, R.id.hight_count));
        // The alarm is off until the settings switch it on.
        assertFalse(MediaPlayerUtils.isPlaying());

        JsonArray kept = JsonParser.parseString((String) SharedPreferencesUtils.getParam("formalinHistory", "")).getAsJsonArray();
        // Three readings on the same day make a single history entry, keyed by the day.
        assertEquals(1, kept.size());
        JsonObject day = kept.get(0).getAsJsonObject();
        // The day key is built with the app's own TimeUtils, so the check does not depend on how
        // the date is formatted.
        String today = TimeUtils.getDaySateTime(new Date());
        assertEquals(today, day.get("time").getAsString());
        assertEquals("0.12", day.get("hightCount").getAsString());
        assertEquals("0.05", day.get("lowCount").getAsString());
        assertEquals("0.085", day.get("mean").getAsString());

        screen.findViewById(R.id.look_history).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(FormalinHistoryActivity.class.getName(), next.getComponent().getClassName());
        FormalinHistoryActivity history = open(FormalinHistoryActivity.class, next);
        RecyclerView list = history.findViewById(R.id.recyclerview);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(today, text(row(list, 0), R.id.item_time));
        assertEquals("最低0.05mg/m³，最高0.12mg/m³", text(row(list, 0), R.id.item_content));
    }

    /**
     * The qualifier runs the app under a German locale, where locale-sensitive number formatting
     * writes a comma; the wait passes only if the reading still shows as 0.05 with a point.
     */
    @Test
    @Config(qualifiers = "de-rDE")
    public void aReadingIsShownOnAPhoneSetToGerman() throws Exception {
        FormalinTestActivity screen = open(FormalinTestActivity.class, new Intent());
        meter.advertise(0.05);
        waitFor("the reading", () -> "0.05".equals(text(screen, R.id.formalin_count)));
    }

    /**
     * The threshold defaults to 0.08 and the switch is off. An emptied threshold keeps the
     * settings open with a toast, while 0.1 is saved on back. Then 0.09 stays silent, 0.11 plays
     * the alarm and 0.04 stops it again, so the alarm follows each reading and does not latch.
     */
    @Test
    public void theAlarmSoundsFromTheThresholdSet() throws Exception {
        FormalinSettingActivity settings = open(FormalinSettingActivity.class, new Intent());
        EditText threshold = settings.findViewById(R.id.edit_police);
        assertEquals("0.08", threshold.getText().toString());
        CompoundButton alarm = settings.findViewById(R.id.police_switch);
        assertFalse(alarm.isChecked());
        alarm.performClick();
        assertEquals(true, SharedPreferencesUtils.getParam("formalinPolice", false));
        threshold.setText("");
        settings.findViewById(R.id.back).performClick();
        idle(10);
        assertEquals("预警值不为空", ShadowToast.getTextOfLatestToast());
        // A refused back press leaves the settings activity running, so the user can correct the
        // value.
        assertFalse(settings.isFinishing());
        threshold.setText("0.1");
        settings.findViewById(R.id.back).performClick();
        assertTrue(settings.isFinishing());
        assertEquals("0.1", SharedPreferencesUtils.getParam("formalinPoliceCount", "0.08"));

        // Opened only after the settings activity finished, so the switch and the 0.1 threshold
        // are already in preferences when this screen starts.
        FormalinTestActivity screen = open(FormalinTestActivity.class, new Intent());
        meter.advertise(0.09);
        waitFor("the reading", () -> "0.09".equals(text(screen, R.id.formalin_count)));
        assertFalse(MediaPlayerUtils.isPlaying());
        meter.advertise(0.11);
        waitFor("the high reading", () -> "0.11".equals(text(screen, R.id.formalin_count)));
        assertTrue(MediaPlayerUtils.isPlaying());
        assertEquals(source(echo), sound());
        meter.advertise(0.04);
        waitFor("the low reading", () -> "0.04".equals(text(screen, R.id.formalin_count)));
        assertFalse(MediaPlayerUtils.isPlaying());
    }

    /**
     * While bound to the first meter, the screen ignores the second meter's 0.2. After the second
     * meter is chosen in the list, the first meter's 0.03 shows nothing and the second meter's 0.2
     * is displayed.
     */
    @Test
    public void anotherMeterCanBeChosen() throws Exception {
        FormaldehydeMeter other = new FormaldehydeMeter("C0:FF:EE:00:20:02", "HOCO TEST 02");
        FormalinTestActivity first = open(FormalinTestActivity.class, new Intent());
        meter.advertise(0.02);
        waitFor("the first meter", () -> "0.02".equals(text(first, R.id.formalin_count)));
        other.advertise(0.2);
        idle(100);
        // The first meter's value is still shown after the other meter advertised, which proves
        // the screen filters by the bound address.
        assertEquals("0.02", text(first, R.id.formalin_count));

        FormalinSettingActivity settings = open(FormalinSettingActivity.class, new Intent());
        settings.findViewById(R.id.item_change_mac).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(FormalinChangeListActivity.class.getName(), next.getComponent().getClassName());
        FormalinChangeListActivity choose = open(FormalinChangeListActivity.class, next);
        // Both meters advertise while the chooser is open; the list must hold one row for each
        // distinct address.
        meter.advertise();
        other.advertise();
        RecyclerView rows = choose.findViewById(R.id.recyclerview);
        waitFor("both meters listed", () -> rows.getAdapter().getItemCount() == 2);
        // An advertisement too short to carry a reading leaves the meters to choose from.
        new FormaldehydeMeter(meter.address, meter.name) {
            @Override protected byte[] reading() {
                return new byte[2];
            }
        }.advertise();
        idle(100);
        // Row order is not fixed, so the second meter's row is located by its address: index 0 if
        // that row matches, otherwise 1. This relies on the list holding exactly two rows.
        int pick = text(row(rows, 0), R.id.item_mac).equals(other.address) ? 0 : 1;
        assertEquals("HOCO TEST 02", text(row(rows, pick), R.id.item_name));
        row(rows, pick).performClick();
        // A tap on a row closes the chooser and overwrites formalinMac with the chosen meter's
        // address.
        assertTrue(choose.isFinishing());
        assertEquals(other.address, SharedPreferencesUtils.getParam("formalinMac", ""));

        FormalinTestActivity screen = open(FormalinTestActivity.class, new Intent());
        meter.advertise(0.03);
        idle(100);
        // The state layout stays hidden because the first meter is no longer bound, so its 0.03 is
        // not taken.
        assertEquals(View.GONE, screen.findViewById(R.id.state_layout).getVisibility());
        other.advertise(0.2);
        waitFor("the chosen meter", () -> "0.2".equals(text(screen, R.id.formalin_count)));
    }
}
