/*
 * Drives the thermometer screens end to end under Robolectric: listing found devices, showing live
 * readings with their fever label, uploading and logging them, joining split frames and dropping
 * broken ones, recovering from a lost link, timing out a silent device, the history list and
 * manual entry. Each test opens an activity, clicks its views and plays a Thermometer device
 * object. It then checks the screen, the latest toast, the records the health back end returns and
 * the today log in LocalTestUtils. On the live screen the connect button is clicked before pick,
 * because that click is what starts the device list.
 */
package cn.valnovia.mamhao.smartdevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import cn.valnovia.mamhao.smartdevice.bean.LocalTestBean;
import cn.valnovia.mamhao.smartdevice.ui.BluetoothListActivity;
import cn.valnovia.mamhao.smartdevice.ui.InputThermomterActivity;
import cn.valnovia.mamhao.smartdevice.ui.ThermomterActivity;
import cn.valnovia.mamhao.smartdevice.ui.ThermomterHistoryActivity;
import cn.valnovia.mamhao.smartdevice.utils.LocalTestUtils;
import cn.valnovia.mamhao.smartdevice.utils.PickerViewManager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.devices.Thermometer;

/** Temperature from the JKFR thermometer, its history and manual entry. */
@RunWith(RobolectricTestRunner.class)
public class TemperatureJobsTest extends DeviceJobTestBase {
    /**
     * Address of the device most tests pick; the scan test adds a second address so that its two
     * rows can be told apart.
     */
    static final String MAC = "AA:BB:CC:00:00:01";

    /**
     * Queries the health back end for up to 20 records of one type for the logged-in account and
     * returns the rows array. Tests pass "1" for temperatures and read element 0 right after a
     * single upload, so that element is the upload.
     */
    JsonArray records(String type) throws Exception {
        return post("http://api.health.example/healthService/queryHealthData", "userAccountId", user.get("accountId").getAsString(),
                "type", type, "rows", "20").getAsJsonArray("rows");
    }

    @Test
    public void twoThermometersFoundInOneScanAreListedEachAsItself() throws Exception {
        ThermomterActivity screen = open(ThermomterActivity.class, new Intent());
        screen.findViewById(R.id.conn_device_but).performClick();
        // The click started the device list for a result; its intent is copied into a new
        // BluetoothListActivity so that screen gets the same extras.
        BluetoothListActivity list = open(BluetoothListActivity.class, new Intent(shadowOf(screen).getNextStartedActivityForResult().intent));
        new Thermometer(MAC, "JKFR-01").discover();
        new Thermometer("AA:BB:CC:00:00:11", "JKFR-02").discover();
        // Both devices are announced before the check. Requiring exactly two rows shows that the
        // second discovery was added as its own row rather than replacing the first.
        idle(200);
        RecyclerView rows = list.findViewById(R.id.xrecyclerview);
        waitFor("both listed", () -> rows.getAdapter().getItemCount() == 2);
        assertEquals(MAC, text(row(rows, 0), R.id.item_address));
        assertEquals("AA:BB:CC:00:00:11", text(row(rows, 1), R.id.item_address));
    }

    @Test
    public void aReadingFromTheThermometerIsShownUploadedAndLogged() throws Exception {
        // Adds a baby so the account has a second family member; the upload below must still go to
        // the first tab's member.
        addBaby("小宝");
        ThermomterActivity screen = open(ThermomterActivity.class, new Intent());
        screen.findViewById(R.id.conn_device_but).performClick();
        Thermometer thermometer = new Thermometer(MAC, "JKFR-01");
        pick(screen, thermometer);
        waitFor("connected", thermometer::isConnected);
        idle(100);
        // Once connected, the button shows the testing label and is disabled;
        // aLostLinkLetsTheUserPickAgain checks that it turns back when the link drops.
        assertEquals(screen.getString(R.string.testing_text), text(screen, R.id.conn_device_but));
        assertFalse(screen.findViewById(R.id.conn_device_but).isEnabled());

        // 37.8 falls in the low-fever band. That label appears on screen and is stored as the
        // record's result.
        thermometer.measure(37.8);
        // The upload toast is awaited first, so the record exists before records() queries it.
        waitFor("the upload", () -> "数据上传成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("37.8", text(screen, R.id.thermometer_num_tv));
        assertEquals("低烧", text(screen, R.id.type_hint));

        JsonObject record = records("1").get(0).getAsJsonObject();
        assertEquals("37.8", record.get("temperature").getAsString());
        assertEquals("低烧", record.get("result").getAsString());
        // For the member of the first tab: the mother.
        assertEquals(mom().get("babyId").getAsString(), record.get("fFamilyId").getAsString());
        assertEquals("妈妈", record.get("roleName").getAsString());
        // The stored record time must equal the time text on screen, so the screen shows exactly
        // the time that was uploaded.
        assertEquals(text(screen, R.id.time_tv), record.get("recordTime").getAsString());

        RecyclerView list = screen.findViewById(R.id.record_recyclerview);
        waitFor("the history row", () -> list.getAdapter().getItemCount() == 1);

        // Today's log may also hold entries of other types; the OR over the loop only needs one
        // entry with the temperature type.
        boolean logged = false;
        for (LocalTestBean entry : LocalTestUtils.getInstance().getNowDayTestData()) {
            logged |= LocalTestUtils.TEM_TYPE.equals(entry.getTitleType());
        }
        assertTrue(logged);

        // 39.0 is the lowest high fever, the label as the reading's type.
        thermometer.measure(39.0);
        // The second upload would raise the same toast text as the first, so the wait is on the
        // displayed number instead.
        waitFor("the high reading", () -> "39.0".equals(text(screen, R.id.thermometer_num_tv)));
        assertEquals("高烧", text(screen, R.id.type_hint));
    }

    @Test
    public void aSplitFrameIsJoinedAndABrokenOneDropped() throws Exception {
        addBaby("小宝");
        ThermomterActivity screen = open(ThermomterActivity.class, new Intent());
        screen.findViewById(R.id.conn_device_but).performClick();
        Thermometer thermometer = new Thermometer(MAC, "JKFR-01");
        pick(screen, thermometer);
        waitFor("connected", thermometer::isConnected);

        // Sends the frame for 3550 split across 3 sends; it shows as 35.5, hundredths of a degree,
        // only if the parts are joined, and 35.5 is in the low-temperature band.
        thermometer.send(Thermometer.DATA, Thermometer.frame(3550), 3);
        waitFor("the reading", () -> "35.5".equals(text(screen, R.id.thermometer_num_tv)));
        assertEquals("低温", text(screen, R.id.type_hint));
        // 36.3 is the lowest normal reading.
        thermometer.send(Thermometer.DATA, Thermometer.frame(3630));
        waitFor("the normal reading", () -> "36.3".equals(text(screen, R.id.thermometer_num_tv)));
        assertEquals("正常", text(screen, R.id.type_hint));

        // A valid frame for 36.5 has byte 7 altered. After a second of looper time the display
        // still reads 36.3, so the altered frame was dropped and not shown.
        byte[] bad = Thermometer.frame(3650);
        bad[7]++;
        thermometer.send(Thermometer.DATA, bad);
        idle(1000);
        assertEquals("36.3", text(screen, R.id.thermometer_num_tv));
    }

    @Test
    public void aLostLinkLetsTheUserPickAgain() throws Exception {
        addBaby("小宝");
        ThermomterActivity screen = open(ThermomterActivity.class, new Intent());
        screen.findViewById(R.id.conn_device_but).performClick();
        Thermometer thermometer = new Thermometer(MAC, "JKFR-01");
        pick(screen, thermometer);
        waitFor("connected", thermometer::isConnected);
        // After the link drops, the button returns to the not-connected label and is enabled
        // again. A second click starts another activity for result, so the user can pick a device
        // again.
        thermometer.dropConnection();
        idle(100);
        assertEquals(screen.getString(R.string.device_not_connect), text(screen, R.id.conn_device_but));
        assertTrue(screen.findViewById(R.id.conn_device_but).isEnabled());
        screen.findViewById(R.id.conn_device_but).performClick();
        assertTrue(shadowOf(screen).getNextStartedActivityForResult() != null);
    }

    @Test
    public void aDeviceThatNeverAnswersTimesOutAfterTenSeconds() throws Exception {
        addBaby("小宝");
        ThermomterActivity screen = open(ThermomterActivity.class, new Intent());
        screen.findViewById(R.id.conn_device_but).performClick();
        Thermometer thermometer = new Thermometer(MAC, "JKFR-01");
        // A device that refuses the connection, so no answer ever comes back.
        thermometer.connectable = false;
        pick(screen, thermometer);
        // The progress bar shows while the connection is pending.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.progressBar).getVisibility());
        // Looper time is moved on by the full ten seconds before the failure toast and the hidden
        // progress bar are checked.
        idle(10_000);
        assertEquals("设备连接失败", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, screen.findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void historyListsTheMembersTemperatures() throws Exception {
        String accountId = user.get("accountId").getAsString();
        // Element 1 of the family list returned by addBaby is taken as the baby, whose id the
        // uploads below use.
        String babyId = addBaby("小宝").getAsJsonArray("familyList").get(1).getAsJsonObject().get("babyId").getAsString();
        // Two temperatures on two different days: 36.6 gets day 1 and 38.2 gets day 2, both at
        // 08:00.
        for (String t : new String[]{"36.6", "38.2"}) {
            post("http://api.health.example/healthService/uploadTemperature", "temperature", t, "recordTime", "2026-03-0" + (t.equals("36.6") ? 1 : 2) + " 08:00",
                    "testTesult", "正常", "accountId", accountId, "baseUserInfoId", "", "baseUserFamilyId", babyId, "roleName", "小宝");
        }
        // A blood-pressure record for the same member. The final count of 2, not 3, shows the
        // history lists temperatures only.
        post("http://api.health.example/healthService/uploadBloodPressure", "shirk", "120", "diastole", "80", "pulse", "70",
                "recordTime", "2026-03-03 08:00", "testTesult", "正常", "accountId", accountId, "baseUserInfoId", "", "baseUserFamilyId", babyId, "roleName", "小宝");
        ThermomterHistoryActivity history = open(ThermomterHistoryActivity.class, new Intent().putExtra("memberCount", "1"));
        RecyclerView list = history.findViewById(R.id.xrecyclerview);
        waitFor("the records", () -> list.getAdapter().getItemCount() > 0);
        // Extra looper time after the first rows arrive, so a late load could still add a row
        // before the exact count is checked.
        idle(500);
        assertEquals(2, list.getAdapter().getItemCount());
        // Row 0 holds 38.2, the later day, so the list puts the newest record first.
        assertEquals("体温: 38.2℃", text(row(list, 0), R.id.item_context));
    }

    @Test
    public void aManualEntryIsUploadedForTheChosenMember() throws Exception {
        addBaby("小宝");
        InputThermomterActivity input = open(InputThermomterActivity.class, new Intent());
        ((EditText) input.findViewById(R.id.input_edit)).setText("36.8");
        // Finishing with no member chosen is refused with a toast asking for a role, and nothing
        // is uploaded yet.
        input.findViewById(R.id.finish_tv).performClick();
        idle(100);
        assertEquals("请选择角色", ShadowToast.getTextOfLatestToast());

        input.findViewById(R.id.type_layout).performClick();
        // Picks entry 1 of the member picker, which the next line shows is the baby.
        choose(1);
        assertEquals("小宝", text(input, R.id.type_tv));
        input.findViewById(R.id.finish_tv).performClick();
        waitFor("the upload", () -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        // A successful upload closes the screen.
        assertTrue(input.isFinishing());
        JsonObject record = records("1").get(0).getAsJsonObject();
        assertEquals("36.8", record.get("temperature").getAsString());
        // 36.8 is in the normal band.
        assertEquals("正常", record.get("result").getAsString());
        // The record time is the date text and the time text on screen joined by one space.
        assertEquals(text(input, R.id.date_tv) + " " + text(input, R.id.time_tv), record.get("recordTime").getAsString());
    }
}
