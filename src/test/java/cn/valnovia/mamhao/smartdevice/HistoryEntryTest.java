/*
 * Covers the mother's blood-pressure and glucose histories and their manual-entry screens against
 * the test health service. History tests seed records by posting straight to the upload endpoints
 * through upload(), then open the measuring screen and use follow() to tap a button and open the
 * activity it starts. Manual-entry tests submit the form and read the stored record back with
 * records(type), where type 2 holds blood pressure and type 3 holds glucose. Each history must
 * list only the mother's records of its own kind, and an entry made with no mother in the family
 * sends nothing.
 */
package cn.valnovia.mamhao.smartdevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import cn.valnovia.mamhao.smartdevice.ui.BloodGlucoseActivity;
import cn.valnovia.mamhao.smartdevice.ui.BloodGlucoseHistoryActivity;
import cn.valnovia.mamhao.smartdevice.ui.InputBloodActivity;
import cn.valnovia.mamhao.smartdevice.ui.InputSphyActivity;
import cn.valnovia.mamhao.smartdevice.ui.SphyActivity;
import cn.valnovia.mamhao.smartdevice.ui.SphyHistoryActivity;

import com.github.mikephil.charting.charts.LineChart;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The blood-pressure and glucose histories and their manual entries, for the mother. */
@RunWith(RobolectricTestRunner.class)
public class HistoryEntryTest extends DeviceJobTestBase {

    /**
     * Reads back up to 20 of the account's records of the given type, such as 2 for blood pressure
     * or 3 for glucose.
     */
    JsonArray records(String type) throws Exception {
        return post("http://api.health.example/healthService/queryHealthData", "userAccountId", user.get("accountId").getAsString(),
                "type", type, "rows", "20").getAsJsonArray("rows");
    }

    /**
     * Builds the form as ten common strings, which are five name-value pairs (account, empty info
     * id, family id, record time and role), followed by the caller's own pairs. For example, eight
     * field strings give an 18-element form. The fields must alternate between name and value.
     */
    void upload(String endpoint, String familyId, String recordTime, String... fields) throws Exception {
        String[] form = new String[fields.length + 10];
        String[] common = {"accountId", user.get("accountId").getAsString(), "baseUserInfoId", "", "baseUserFamilyId", familyId,
                "recordTime", recordTime, "roleName", "妈妈"};
        // The common pairs go first and the caller's fields follow at offset 10, so a caller can't
        // displace the account or the family id.
        System.arraycopy(common, 0, form, 0, 10);
        System.arraycopy(fields, 0, form, 10, fields.length);
        post("http://api.health.example/healthService/" + endpoint, form);
    }

    /** Taps a button of a measuring screen and opens the screen it starts. */
    <T extends Activity> T follow(Activity screen, int button, Class<T> type) {
        screen.findViewById(button).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        // Fails on the class name first, so a button that started another screen is reported
        // before anything is opened.
        assertEquals(type.getName(), next.getComponent().getClassName());
        return open(type, new Intent(next));
    }

    /**
     * Seeds two blood-pressure readings for the mother, one under another family id ("1" plus the
     * mother's id) and one glucose reading. Only the mother's two blood-pressure rows may be
     * listed, with the 03-02 reading of 150/95 first and the 03-01 reading last.
     */
    @Test
    public void bloodPressureHistoryListsTheMothersRecordsNewestFirst() throws Exception {
        String momId = mom().get("id").getAsString();
        String babyId = "1" + momId;
        upload("uploadBloodPressure", momId, "2026-03-01 08:00", "shirk", "118", "diastole", "76", "pulse", "70", "testTesult", "理想");
        upload("uploadBloodPressure", momId, "2026-03-02 08:00", "shirk", "150", "diastole", "95", "pulse", "88", "testTesult", "轻度");
        upload("uploadBloodPressure", babyId, "2026-03-03 08:00", "shirk", "100", "diastole", "60", "pulse", "90", "testTesult", "理想");
        upload("uploadBloodSugar", momId, "2026-03-04 08:00", "bloodSugar", "5.0", "timeType", "0", "testTesult", "正常");

        SphyActivity screen = open(SphyActivity.class, new Intent());
        SphyHistoryActivity history = follow(screen, R.id.record_tv, SphyHistoryActivity.class);
        RecyclerView list = history.findViewById(R.id.xrecyclerview);
        waitFor("the records", () -> list.getAdapter().getItemCount() > 0);
        // After rows first appear, the idle and the exact count of two make a late extra row fail
        // the test.
        idle(300);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("收缩压: 150mmHg", text(row(list, 0), R.id.item_shrink));
        assertEquals("舒张压: 95mmHg", text(row(list, 0), R.id.item_diastole));
        assertEquals("轻度", text(row(list, 0), R.id.item_type));
        assertEquals("2026-03-01 08:00", text(row(list, 1), R.id.item_time));
    }

    /**
     * Seeds two glucose readings and one blood-pressure reading for the mother. The list and the
     * chart each hold two entries, and the chart's first entry, 8.4, is the newer 03-02 reading.
     */
    @Test
    public void glucoseHistoryListsAndChartsTheMothersRecords() throws Exception {
        String momId = mom().get("id").getAsString();
        upload("uploadBloodSugar", momId, "2026-03-01 08:00", "bloodSugar", "5.2", "timeType", "0", "testTesult", "正常");
        upload("uploadBloodSugar", momId, "2026-03-02 08:00", "bloodSugar", "8.4", "timeType", "2", "testTesult", "偏高");
        upload("uploadBloodPressure", momId, "2026-03-03 08:00", "shirk", "118", "diastole", "76", "pulse", "70", "testTesult", "理想");

        BloodGlucoseActivity screen = open(BloodGlucoseActivity.class, new Intent());
        BloodGlucoseHistoryActivity history = follow(screen, R.id.record_tv, BloodGlucoseHistoryActivity.class);
        RecyclerView list = history.findViewById(R.id.xrecyclerview);
        waitFor("the records", () -> list.getAdapter().getItemCount() > 0);
        idle(300);
        assertEquals(2, list.getAdapter().getItemCount());
        LineChart chart = history.findViewById(R.id.history_chart);
        assertEquals(2, chart.getData().getDataSetByIndex(0).getEntryCount());
        assertEquals(8.4f, chart.getData().getDataSetByIndex(0).getEntryForIndex(0).getY(), 0.01f);
    }

    /**
     * Enters 135/85 with a pulse of 72. The result label is judged by the app and not sent by the
     * test, and the recordTime must equal the form's date and time labels joined by a space, which
     * shows that the labels' values are what gets uploaded.
     */
    @Test
    public void aManualBloodPressureIsUploadedForTheMotherAndLogged() throws Exception {
        JsonObject mom = mom();
        SphyActivity screen = open(SphyActivity.class, new Intent());
        InputSphyActivity input = follow(screen, R.id.input_but, InputSphyActivity.class);
        ((EditText) input.findViewById(R.id.input_shrink_edit)).setText("135");
        ((EditText) input.findViewById(R.id.input_diastole_edit)).setText("85");
        ((EditText) input.findViewById(R.id.input_pulse_edit)).setText("72");
        input.findViewById(R.id.finish_tv).performClick();
        waitFor("the upload", () -> "数据上传成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(input.isFinishing());

        JsonObject record = records("2").get(0).getAsJsonObject();
        assertEquals("135", record.get("shirk").getAsString());
        assertEquals("85", record.get("diastole").getAsString());
        assertEquals("72", record.get("pulse").getAsString());
        assertEquals("偏高", record.get("result").getAsString());
        assertEquals(mom.get("id").getAsString(), record.get("fFamilyId").getAsString());
        assertEquals("妈妈", record.get("roleName").getAsString());
        assertEquals(text(input, R.id.date_tv) + " " + text(input, R.id.time_tv), record.get("recordTime").getAsString());
    }

    /**
     * A missing pulse is refused with a toast and focus moves to the empty field. Once the reading
     * is complete, the form still stays open and no type 2 record appears, because the family
     * holds only a baby.
     */
    @Test
    public void aBloodPressureOutOfRangeOrWithoutAMotherIsNotSent() throws Exception {
        addBabyWithoutMom("小宝");
        InputSphyActivity input = open(InputSphyActivity.class, new Intent());
        EditText shrink = input.findViewById(R.id.input_shrink_edit);
        EditText pulse = input.findViewById(R.id.input_pulse_edit);
        shrink.setText("120");
        ((EditText) input.findViewById(R.id.input_diastole_edit)).setText("80");
        pulse.setText("");
        input.findViewById(R.id.finish_tv).performClick();
        idle(100);
        assertEquals("数据未填写完整", ShadowToast.getTextOfLatestToast());
        assertTrue(pulse.isFocused());

        // Only the family's mother gets blood-pressure records: a family of babies sends nothing.
        pulse.setText("70");
        input.findViewById(R.id.finish_tv).performClick();
        // The long idle gives any upload time to reach the service before the empty record count
        // is checked.
        idle(1000);
        assertFalse(input.isFinishing());
        assertEquals(0, records("2").size());
    }

    /**
     * Chooses a meal state before submitting 7.0. With timeType 1 the same value that counts as
     * high when fasting is judged normal, so the judgment depends on the chosen state.
     */
    @Test
    public void aManualGlucoseIsJudgedByTheChosenMealStateAndUploaded() throws Exception {
        JsonObject mom = mom();
        BloodGlucoseActivity screen = open(BloodGlucoseActivity.class, new Intent());
        InputBloodActivity input = follow(screen, R.id.input_but, InputBloodActivity.class);
        // 7.0 mmol/L: high when fasting, normal an hour after a meal.
        ((EditText) input.findViewById(R.id.input_edit)).setText("7.0");
        input.findViewById(R.id.type_layout).performClick();
        // The check that follows shows this option is the one-hour state, which is uploaded as
        // timeType 1.
        choose(1);
        assertEquals("餐后1H", text(input, R.id.type_tv));
        input.findViewById(R.id.finish_tv).performClick();
        waitFor("the upload", () -> "数据上传成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(input.isFinishing());

        JsonObject record = records("3").get(0).getAsJsonObject();
        assertEquals("7.0", record.get("bloodSugar").getAsString());
        assertEquals("1", record.get("timeType").getAsString());
        assertEquals("正常", record.get("result").getAsString());
        assertEquals(mom.get("id").getAsString(), record.get("fFamilyId").getAsString());
        assertEquals(text(input, R.id.date_tv) + " " + text(input, R.id.time_tv), record.get("recordTime").getAsString());
    }

    /**
     * An empty value is refused. Then 7.0 with no meal state chosen is sent as timeType 0 and
     * judged high, where the test above judged the same value normal at timeType 1.
     */
    @Test
    public void aGlucoseEntryMustBeFilledAndCountsAsFastingWithoutAMealState() throws Exception {
        InputBloodActivity input = open(InputBloodActivity.class, new Intent());
        EditText value = input.findViewById(R.id.input_edit);
        input.findViewById(R.id.finish_tv).performClick();
        idle(100);
        assertEquals("数据未填写完整", ShadowToast.getTextOfLatestToast());

        // Without a chosen meal state the value counts as fasting.
        value.setText("7.0");
        input.findViewById(R.id.finish_tv).performClick();
        waitFor("the upload", () -> "数据上传成功".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject record = records("3").get(0).getAsJsonObject();
        assertEquals("0", record.get("timeType").getAsString());
        assertEquals("偏高", record.get("result").getAsString());
    }
}
