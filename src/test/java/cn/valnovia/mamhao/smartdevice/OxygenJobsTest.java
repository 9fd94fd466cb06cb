/*
 * Robolectric tests of the blood-oxygen screen, driven by a stubbed oximeter. A helper taps
 * connect, picks the device and waits for the link. Each test then pushes readings and checks the
 * screen, the back end's records and the toasts. Readings are expected on screen at once, but
 * uploaded only after they stop or the screen closes, and only when the family has a mother. One
 * test checks that the history list keeps only the mother's readings.
 */
package cn.valnovia.mamhao.smartdevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import cn.valnovia.mamhao.smartdevice.bean.LocalTestBean;
import cn.valnovia.mamhao.smartdevice.ui.OxygenActivity;
import cn.valnovia.mamhao.smartdevice.ui.OxygenHistoryActivity;
import cn.valnovia.mamhao.smartdevice.utils.LocalTestUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubs.devices.Oximeter;

/** Job 10: blood oxygen from the MEDXING-SpO2 oximeter, uploaded for the mother, and its history. */
@RunWith(RobolectricTestRunner.class)
public class OxygenJobsTest extends DeviceJobTestBase {
    static final String MAC = "AA:BB:CC:00:00:0A";

    /**
     * Asks the back end for the logged-in account's records of type "8" and returns its "rows"
     * array, so tests can count uploads and read their fields.
     */
    JsonArray records() throws Exception {
        return post("http://api.health.example/healthService/queryHealthData", "userAccountId", user.get("accountId").getAsString(),
                "type", "8").getAsJsonArray("rows");
    }

    /**
     * Taps connect, picks the given stub in the device list, and blocks until the stub reports a
     * link. The extra 100 ms lets the screen handle the connection before readings are pushed,
     * which is why the tests expect the connect button to read the testing text right after this
     * returns.
     */
    OxygenActivity connected(OxygenActivity screen, Oximeter oximeter) {
        screen.findViewById(R.id.conn_device_but).performClick();
        pick(screen, oximeter);
        waitFor("connected", oximeter::isConnected);
        idle(100);
        return screen;
    }

    @Test
    public void theLastReadingIsShownJudgedAndUploadedOnceTheReadingsStop() throws Exception {
        addBaby("小宝");
        JsonObject mom = mom();
        Oximeter oximeter = new Oximeter(MAC, "MEDXING-SpO2");
        // The screen must show the testing text once connected, before any reading arrives.
        OxygenActivity screen = connected(open(OxygenActivity.class, new Intent()), oximeter);
        assertEquals(screen.getString(R.string.testing_text), text(screen, R.id.conn_device_but));

        // No finger yet: out-of-range values are not shown.
        oximeter.measure(127, 255);
        idle(100);
        assertEquals("--", text(screen, R.id.oxygen_num_tv));
        // The 1000 ms idle stays short of the quiet time before an upload, so this reading is only
        // displayed.
        oximeter.measure(97, 88);
        idle(1000);
        assertEquals("97", text(screen, R.id.oxygen_num_tv));
        assertEquals("正常", text(screen, R.id.type_hint));
        // A second reading within that time replaces the first; the tests expect 93 to be judged
        // 偏低 while 97 was 正常.
        oximeter.measure(93, 90);
        idle(100);
        assertEquals("93", text(screen, R.id.oxygen_num_tv));
        assertEquals("90", text(screen, R.id.pulse_num_tv));
        assertEquals("偏低", text(screen, R.id.type_hint));
        // Nothing is uploaded while readings keep arriving.
        assertEquals(0, records().size());

        // Only after 3 s of silence is one record expected, carrying the last reading (93/90), not
        // the first (97).
        idle(3000);
        waitFor("the upload", () -> "数据上传成功".equals(ShadowToast.getTextOfLatestToast()));
        JsonArray records = records();
        assertEquals(1, records.size());
        JsonObject record = records.get(0).getAsJsonObject();
        assertEquals("93", record.get("bloodOxygen").getAsString());
        assertEquals("90", record.get("heartRate").getAsString());
        assertEquals("偏低", record.get("result").getAsString());
        // The record is tied to the mother's family entry, whose id the helper returns as babyId.
        assertEquals(mom.get("babyId").getAsString(), record.get("fFamilyId").getAsString());
        assertEquals("妈妈", record.get("roleName").getAsString());
        boolean logged = false;
        // ORs over today's local test entries, so a single oxygen-type entry anywhere in the list
        // is enough to pass.
        for (LocalTestBean entry : LocalTestUtils.getInstance().getNowDayTestData()) {
            logged |= LocalTestUtils.OXYGEN_TYPE.equals(entry.getTitleType());
        }
        assertTrue(logged);
    }

    @Test
    public void historyListsTheMothersReadingsOfThisMonth() throws Exception {
        addBaby("小宝");
        JsonObject mom = mom();
        String accountId = user.get("accountId").getAsString();
        // Locale.US keeps the digits of the record time ASCII whatever the default locale is.
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date());
        // Two readings stored directly on the back end: one for the mother's family entry, and one
        // for family id "1" under the baby's role name.
        post("http://api.health.example/healthService/uploadBloodOxygen", "bloodOxygen", "89", "heartRate", "101", "recordTime", now,
                "result", "严重偏低", "accountId", accountId, "baseUserInfoId", "", "baseUserFamilyId", mom.get("babyId").getAsString(), "roleName", "妈妈");
        post("http://api.health.example/healthService/uploadBloodOxygen", "bloodOxygen", "98", "heartRate", "120", "recordTime", now,
                "result", "正常", "accountId", accountId, "baseUserInfoId", "", "baseUserFamilyId", "1", "roleName", "小宝");

        OxygenHistoryActivity history = open(OxygenHistoryActivity.class, new Intent());
        RecyclerView list = history.findViewById(R.id.dataHistoryView);
        waitFor("the records", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        idle(300);
        // Only the mother's record is listed, even though both were stored this month.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("血氧饱和度：89%", text(row(list, 0), R.id.item_title));
        assertEquals("严重偏低", text(row(list, 0), R.id.item_type));
        assertEquals("脉搏：101", text(row(list, 0), R.id.item_bpm));
    }

    @Test
    public void aReadingStillWaitingIsUploadedWhenTheScreenClosesAndNoneWithoutAMother() throws Exception {
        // Built through a controller rather than open(), so the test can drive pause, stop and
        // destroy itself.
        ActivityController<OxygenActivity> controller = Robolectric.buildActivity(OxygenActivity.class, new Intent(app, OxygenActivity.class)).setup();
        Oximeter oximeter = new Oximeter(MAC, "MEDXING-SpO2");
        connected(controller.get(), oximeter);
        oximeter.measure(96, 80);
        idle(100);
        // Closing the screen 100 ms after a reading, well before the quiet time ends, must still
        // upload that reading.
        controller.pause().stop().destroy();
        waitFor("the upload", () -> "数据上传成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("96", records().get(0).getAsJsonObject().get("bloodOxygen").getAsString());

        // A login whose family has no mother: the reading is shown, not uploaded.
        addBabyWithoutMom("小宝");
        // A second stub with its own MAC, so the new screen connects to a fresh device.
        Oximeter second = new Oximeter("AA:BB:CC:00:00:0B", "MEDXING-SpO2");
        OxygenActivity screen = connected(open(OxygenActivity.class, new Intent()), second);
        // Clears the earlier upload toast, so the null check below only sees toasts raised after
        // this point.
        ShadowToast.reset();
        second.measure(99, 70);
        // Idles longer than the quiet time that triggered the upload in the first test, yet the
        // record count must stay at the single earlier record.
        idle(4000);
        assertEquals("99", text(screen, R.id.oxygen_num_tv));
        assertEquals(1, records().size());
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }
}
