/*
 * Measures blood pressure with two monitor device objects on the blood pressure screen. After
 * connecting through the picker, a second tap on the same button starts a measurement. The result
 * is shown and, after a delay, uploaded. connect does the picking and waits until the screen shows
 * the connection. lastRecord reads the first type "2" row the server returns for the user.
 */
package cn.valnovia.mamhao.smartdevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import cn.valnovia.mamhao.smartdevice.ui.SphyActivity;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.devices.BloodPressureMonitor;
import stubs.devices.LdBloodPressureMonitor;

/** Job 5: blood pressure from the classic and the "LD" monitors, shown and uploaded for the mother. */
@RunWith(RobolectricTestRunner.class)
public class BloodPressureJobsTest extends DeviceJobTestBase {

    JsonObject lastRecord() throws Exception {
        return post("http://api.health.example/healthService/queryHealthData", "userAccountId", user.get("accountId").getAsString(),
                "type", "2", "rows", "20").getAsJsonArray("rows").get(0).getAsJsonObject();
    }

    /**
     * Returns only after the monitor is connected, the progress bar is gone and the button shows
     * the connected text.
     */
    SphyActivity connect(BloodPressureMonitor monitor) throws Exception {
        SphyActivity screen = open(SphyActivity.class, new Intent());
        screen.findViewById(R.id.start_test_but).performClick();
        pick(screen, monitor);
        waitFor("connected", monitor::isConnected);
        waitFor("the connection shown", () -> screen.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        assertEquals(screen.getString(R.string.device_connected_text), text(screen, R.id.start_test_but));
        return screen;
    }

    @Test
    public void aMeasurementFromTheClassicMonitorIsShownAndUploadedForTheMother() throws Exception {
        JsonObject mom = mom();
        BloodPressureMonitor monitor = new BloodPressureMonitor("AA:BB:CC:00:00:05", "SZLSD SPPLE Module");
        monitor.systolic = 135;
        monitor.diastolic = 85;
        monitor.pulse = 76;
        SphyActivity screen = connect(monitor);

        // Once connected, the same button starts a measurement.
        screen.findViewById(R.id.start_test_but).performClick();
        // The cuff fills for half a second, then the result comes; it is uploaded 1.5 s later.
        idle(1000);
        assertTrue(monitor.written.contains("FE8100000001"));
        // writtenTo runs parallel to written, so the same index gives the characteristic the
        // command went to, which must be COMMAND.
        assertEquals(BloodPressureMonitor.COMMAND, monitor.writtenTo.get(monitor.written.indexOf("FE8100000001")));
        idle(1500);
        waitFor("the upload", () -> "数据上传成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("135", text(screen, R.id.shrink_num_tv));
        assertEquals("85", text(screen, R.id.diastole_num_tv));
        assertEquals("76", text(screen, R.id.pulse_num_tv));
        // Afterwards the button is back in its connected state and enabled for another
        // measurement.
        assertEquals(screen.getString(R.string.device_connected_text), text(screen, R.id.start_test_but));
        assertTrue(screen.findViewById(R.id.start_test_but).isEnabled());

        JsonObject record = lastRecord();
        // The server keeps the systolic value under the key "shirk".
        assertEquals("135", record.get("shirk").getAsString());
        assertEquals("85", record.get("diastole").getAsString());
        assertEquals("76", record.get("pulse").getAsString());
        // The record belongs to the mother: it carries her family id and role name.
        assertEquals(mom.get("id").getAsString(), record.get("fFamilyId").getAsString());
        assertEquals("妈妈", record.get("roleName").getAsString());
    }

    @Test
    public void theLdMonitorsOffsetResultIsShownAndItIsToldToStop() throws Exception {
        LdBloodPressureMonitor monitor = new LdBloodPressureMonitor("AA:BB:CC:00:00:06", "LD-BP01");
        monitor.systolic = 150;
        monitor.diastolic = 95;
        monitor.pulse = 88;
        // The arrhythmia flag makes the screen show the warning checked below.
        monitor.arrhythmia = true;
        SphyActivity screen = connect(monitor);

        screen.findViewById(R.id.start_test_but).performClick();
        // One longer wait covers both the measurement and the upload delay.
        idle(2500);
        waitFor("the upload", () -> "数据上传成功".equals(ShadowToast.getTextOfLatestToast()));
        // The first frame written is fixed, and a second fixed frame must follow later.
        assertEquals("FFFF0501FA", monitor.written.get(0));
        assertTrue(monitor.written.contains("FFFF0504F7"));
        assertEquals("150", text(screen, R.id.shrink_num_tv));
        assertEquals("95", text(screen, R.id.diastole_num_tv));
        assertEquals("88", text(screen, R.id.pulse_num_tv));
        assertEquals("注意:你可能有心率不齐症状,请及时就医查看", text(screen, R.id.tipText));
        assertEquals("150", lastRecord().get("shirk").getAsString());
    }
}
