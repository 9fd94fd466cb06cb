package cn.valnovia.mamhao.smartdevice;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import cn.valnovia.mamhao.smartdevice.ui.BloodGlucoseActivity;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.devices.GlucoseMeter;

/** Job 6: blood glucose from the JKBGM meter, judged by the chosen meal state and uploaded for the mother. */
@RunWith(RobolectricTestRunner.class)
public class GlucoseJobsTest extends DeviceJobTestBase {

    @Test
    public void aReadingTwoHoursAfterAMealIsJudgedShownAndUploaded() throws Exception {
        JsonObject mom = mom();
        BloodGlucoseActivity screen = open(BloodGlucoseActivity.class, new Intent());
        screen.findViewById(R.id.after_but2).performClick();
        screen.findViewById(R.id.start_test_but).performClick();
        GlucoseMeter meter = new GlucoseMeter("AA:BB:CC:00:00:07", "JKBGM-01");
        pick(screen, meter);
        waitFor("connected", meter::isConnected);
        idle(100);
        assertEquals(screen.getString(R.string.testing_text), text(screen, R.id.start_test_but));

        // 126 mg/dL = 7.0 mmol/L: normal two hours after a meal, high when fasting. Noise ahead of
        // the frame is dropped, and the frame split after it is still read.
        meter.send(GlucoseMeter.DATA, GlucoseMeter.bytes(1, 2, 3, 4, 5));
        meter.measure(126);
        waitFor("the upload", () -> "数据上传成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("7.0", text(screen, R.id.blood_num_tv));
        assertEquals("正常", text(screen, R.id.type_hint));

        JsonObject record = post("http://api.health.example/healthService/queryHealthData", "userAccountId", user.get("accountId").getAsString(),
                "type", "3", "rows", "20").getAsJsonArray("rows").get(0).getAsJsonObject();
        assertEquals("7.0", record.get("bloodSugar").getAsString());
        assertEquals("2", record.get("timeType").getAsString());
        assertEquals("正常", record.get("result").getAsString());
        assertEquals(mom.get("babyId").getAsString(), record.get("fFamilyId").getAsString());
        assertEquals("妈妈", record.get("roleName").getAsString());
    }
}
