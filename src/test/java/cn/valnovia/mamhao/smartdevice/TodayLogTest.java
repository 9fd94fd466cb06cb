/*
 * Checks the "measured today" log that LocalTestUtils keeps. Entries from an earlier day are
 * dropped, entries from two app runs on the same day are both kept in order, and an upload the
 * back end refuses adds nothing. restart clears the singleton field by reflection, so the next
 * getInstance builds a new object from what was stored, as a new process would. It runs before
 * every test and again in the middle of the first one. logged reduces today's entries to their
 * type strings so they can be compared with List.of.
 */
package cn.valnovia.mamhao.smartdevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.EditText;

import cn.valnovia.mamhao.smartdevice.bean.LocalTestBean;
import cn.valnovia.mamhao.smartdevice.ui.BloodGlucoseActivity;
import cn.valnovia.mamhao.smartdevice.ui.InputSphyActivity;
import cn.valnovia.mamhao.smartdevice.ui.ThermomterActivity;
import cn.valnovia.mamhao.smartdevice.utils.LocalTestUtils;
import cn.valnovia.mamhao.smartdevice.utils.SharedPreferencesUtils;
import cn.valnovia.mamhao.smartdevice.utils.TimeUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.devices.GlucoseMeter;
import stubs.devices.Thermometer;

/** Job 16: the "measured today" log the reminders read, filled by the measuring screens. */
@RunWith(RobolectricTestRunner.class)
public class TodayLogTest extends DeviceJobTestBase {

    @Before
    public void newProcess() throws Exception {
        // Each test begins without a cached log object, whatever the previous test left behind.
        restart();
    }

    /** What a new process starts with: no log object yet, only what the log stored. */
    static void restart() throws Exception {
        // The private static field that holds the shared instance. If the field is renamed in
        // LocalTestUtils, getDeclaredField throws NoSuchFieldException and every test fails in
        // setup.
        Field instance = LocalTestUtils.class.getDeclaredField("localTestUtils");
        instance.setAccessible(true);
        // The receiver is null because the field is static; nulling it drops the cached instance
        // but leaves the stored preferences alone.
        instance.set(null, null);
    }

    static List<String> logged() {
        List<String> types = new ArrayList<>();
        List<LocalTestBean> today = LocalTestUtils.getInstance().getNowDayTestData();
        // A null list is treated as no entries, so an empty log compares equal to List.of().
        if (today != null) {
            for (LocalTestBean entry : today) {
                types.add(entry.getTitleType());
            }
        }
        return types;
    }

    @Test
    public void measurementsFromTwoRunsOfTheAppAreLoggedAndYesterdaysAreDropped() throws Exception {
        // The time 86,400,000 ms (24 hours) ago, formatted with the same getSateTime call that
        // later gives today's date.
        String yesterday = TimeUtils.getSateTime(new Date(System.currentTimeMillis() - 86_400_000L));
        // Seeds the stored log under the key "local" with two entries of other types from
        // yesterday; neither may appear in today's list.
        SharedPreferencesUtils.setParam("local", "[{\"time\":\"" + yesterday + "\",\"titleType\":\"血压\"},"
                + "{\"time\":\"" + yesterday + "\",\"titleType\":\"胎心\"}]");
        addBaby("小宝");

        ThermomterActivity thermometerScreen = open(ThermomterActivity.class, new Intent());
        thermometerScreen.findViewById(R.id.conn_device_but).performClick();
        Thermometer thermometer = new Thermometer("AA:BB:CC:00:00:21", "JKFR-01");
        pick(thermometerScreen, thermometer);
        waitFor("connected", thermometer::isConnected);
        thermometer.measure(36.7);
        waitFor("the upload", () -> "数据上传成功".equals(ShadowToast.getTextOfLatestToast()));
        // Only the temperature entry is listed, so both of yesterday's entries were dropped.
        assertEquals(List.of(LocalTestUtils.TEM_TYPE), logged());

        // The app is started again later the same day.
        restart();
        // Clears the earlier success toast; without this, the glucose wait below would match the
        // thermometer's identical toast at once.
        ShadowToast.reset();
        BloodGlucoseActivity glucoseScreen = open(BloodGlucoseActivity.class, new Intent());
        // The before-meal option is chosen before the test is started on the glucose screen.
        glucoseScreen.findViewById(R.id.before_but).performClick();
        glucoseScreen.findViewById(R.id.start_test_but).performClick();
        GlucoseMeter meter = new GlucoseMeter("AA:BB:CC:00:00:22", "JKBGM-01");
        pick(glucoseScreen, meter);
        waitFor("connected", meter::isConnected);
        meter.measure(90);
        waitFor("the upload", () -> "数据上传成功".equals(ShadowToast.getTextOfLatestToast()));

        // The first run's entry survived the restart, read back from storage, and the glucose
        // entry follows it in order.
        assertEquals(List.of(LocalTestUtils.TEM_TYPE, LocalTestUtils.GLUCOSE_TYPE), logged());
        // Keeps the date part before the space; each entry's time must share it.
        String today = TimeUtils.getSateTime(new Date()).split(" ")[0];
        for (LocalTestBean entry : LocalTestUtils.getInstance().getNowDayTestData()) {
            assertEquals(today, entry.getTime().split(" ")[0]);
        }
    }

    @Test
    public void anEntryTheBackEndRefusesIsNotLogged() throws Exception {
        // A login the back end does not know: the upload is refused.
        SharedPreferencesUtils.setParam("loginUser", SharedPreferencesUtils.getParam("loginUser", "").toString()
                .replaceFirst("\"accountId\":\"[^\"]*\"", "\"accountId\":\"0\""));
        // The screen is opened under the altered login, so its upload carries the unknown account.
        InputSphyActivity input = open(InputSphyActivity.class, new Intent());
        ((EditText) input.findViewById(R.id.input_shrink_edit)).setText("120");
        ((EditText) input.findViewById(R.id.input_diastole_edit)).setText("80");
        ((EditText) input.findViewById(R.id.input_pulse_edit)).setText("70");
        input.findViewById(R.id.finish_tv).performClick();
        waitFor("the refusal", () -> "数据上传失败".equals(ShadowToast.getTextOfLatestToast()));
        // After a refusal the entry screen stays open.
        assertFalse(input.isFinishing());
        // Nothing is logged for a refused upload.
        assertEquals(List.of(), logged());
    }
}
