/*
 * Checks the baby growth screens against simulated scales and a test health service that the tests
 * query and seed by HTTP post. The screens covered are weighing on the scale screen, the history
 * of the month, manual entry of height or weight, and the pound conversion. Most tests first add a
 * baby so an upload has a family member to go to, then read the uploads back through records().
 * The scale screen and the input screen share state only through the service, so the scale
 * screen's list refreshes after an upload made from the input screen.
 */
package cn.valnovia.mamhao.smartdevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import cn.valnovia.mamhao.smartdevice.ui.InputWeightActivity;
import cn.valnovia.mamhao.smartdevice.ui.WeightHistoryActivity;
import cn.valnovia.mamhao.smartdevice.ui.WeightScaleActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.devices.GrowthScale;

/** A baby's weight from the growth scale, its history and manual entry. */
@RunWith(RobolectricTestRunner.class)
public class GrowthScaleJobsTest extends DeviceJobTestBase {
    /**
     * One address serves both scale models used below.
     */
    static final String MAC = "AA:BB:CC:00:00:09";

    /**
     * Reads back the account's type 7 records, which carry the weight and height uploads in these
     * tests; no rows limit is sent.
     */
    JsonArray records() throws Exception {
        return post("http://api.health.example/healthService/queryHealthData", "userAccountId", user.get("accountId").getAsString(),
                "type", "7").getAsJsonArray("rows");
    }

    /** A baby beside the account's mother, as the app's accounts list them; the scale's tabs are the baby's. */
    JsonObject babyAndMom() throws Exception {
        // Takes element 1 of the returned familyList, so the mother is expected at index 0 of that
        // list.
        return addBaby("小宝").getAsJsonArray("familyList").get(1).getAsJsonObject();
    }

    /**
     * Opens the scale screen, taps connect, picks the scale from the device list and waits for the
     * link. The extra 100 ms idle lets the screen show its connected state before the caller
     * checks it.
     */
    WeightScaleActivity connected(GrowthScale scale) {
        WeightScaleActivity screen = open(WeightScaleActivity.class, new Intent());
        screen.findViewById(R.id.connect_btn).performClick();
        pick(screen, scale);
        waitFor("connected", scale::isConnected);
        idle(100);
        return screen;
    }

    /**
     * A reading that is not steady, 12.3, only updates the text. The first steady 12.5 is
     * uploaded, and the repeated steady 12.5 is not uploaded again, so exactly one record exists
     * afterwards.
     */
    @Test
    public void aSteadyWeighingIsShownUploadedOnceAndListed() throws Exception {
        JsonObject baby = babyAndMom();
        GrowthScale scale = new GrowthScale(MAC, "Chipsea-BLE");
        WeightScaleActivity screen = connected(scale);
        assertEquals(screen.getString(R.string.device_connected_hint), text(screen, R.id.connect_btn_text));

        scale.weigh(12.3, false);
        idle(100);
        assertEquals("体重：12.3 kg", text(screen, R.id.current_text));
        scale.weigh(12.5, true);
        waitFor("the upload", () -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        scale.weigh(12.5, true);
        // The idle gives a duplicate upload time to happen, so the count of one checked below
        // really shows there was none.
        idle(500);
        assertEquals("体重：12.5 kg", text(screen, R.id.current_text));

        JsonArray records = records();
        assertEquals(1, records.size());
        JsonObject record = records.get(0).getAsJsonObject();
        assertEquals("12.5", record.get("weight").getAsString());
        assertEquals(baby.get("babyId").getAsString(), record.get("fFamilyId").getAsString());
        assertEquals("小宝", record.get("roleName").getAsString());
        RecyclerView list = screen.findViewById(R.id.historyListView);
        // The adapter may not be set until the records load, so a null adapter is waited through
        // rather than failing.
        waitFor("the last records", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        assertEquals("体重:12.5 kg", text(row(list, 0), R.id.weightText));
    }

    /**
     * Seeds three records straight into the service: a weight and a height for the baby, and a
     * weight under another family id of the same account. The history must list only the baby's
     * two records.
     */
    @Test
    public void historyListsTheBabysMeasurementsOfThisMonth() throws Exception {
        JsonObject baby = babyAndMom();
        String accountId = user.get("accountId").getAsString();
        String today = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date());
        post("http://api.health.example/healthService/uploadGrowUpData", "weight", "11.8", "height", "0", "dateTime", today,
                "accountId", accountId, "baseUserInfoId", "", "baseUserFamilyId", baby.get("babyId").getAsString(), "roleName", "小宝");
        post("http://api.health.example/healthService/uploadGrowUpData", "weight", "0", "height", "76.5", "dateTime", today,
                "accountId", accountId, "baseUserInfoId", "", "baseUserFamilyId", baby.get("babyId").getAsString(), "roleName", "小宝");
        // This record uses a family id other than the baby's, so the history must leave it out.
        post("http://api.health.example/healthService/uploadGrowUpData", "weight", "60", "height", "0", "dateTime", today,
                "accountId", accountId, "baseUserInfoId", "", "baseUserFamilyId", "9" + accountId, "roleName", "妈妈");

        WeightHistoryActivity history = open(WeightHistoryActivity.class, new Intent().putExtra("memberCount", "0"));
        RecyclerView list = history.findViewById(R.id.dataHistoryView);
        waitFor("the records", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        // After the count first reaches two, the idle and the recheck make a late third row fail
        // the test.
        idle(300);
        assertEquals(2, list.getAdapter().getItemCount());
        String first = text(row(list, 0), R.id.weightText), second = text(row(list, 1), R.id.weightText);
        // Row order is not asserted, so both row texts are joined and searched for each expected
        // record.
        assertTrue(first + " / " + second, (first + second).contains("体重:11.8 kg") && (first + second).contains("身高:76.5 cm"));
    }

    /**
     * Submitting with both fields empty is refused with a toast. A height of 75 alone is enough to
     * upload, and the stored record reads height 75.0 and weight 0.0 for the baby.
     */
    @Test
    public void aManualEntryIsUploadedForTheBabyOfTheSelectedTab() throws Exception {
        JsonObject baby = babyAndMom();
        WeightScaleActivity screen = open(WeightScaleActivity.class, new Intent());
        screen.findViewById(R.id.inputBtn).performClick();
        Intent asked = shadowOf(screen).getNextStartedActivity();
        assertEquals(InputWeightActivity.class.getName(), asked.getComponent().getClassName());
        // The started intent is copied, so any extras the scale screen attached reach the input
        // screen.
        InputWeightActivity input = open(InputWeightActivity.class, new Intent(asked));

        input.findViewById(R.id.submitBtn).performClick();
        idle(100);
        assertEquals("请填写正常的身高或体重值", ShadowToast.getTextOfLatestToast());

        ((EditText) input.findViewById(R.id.inputHeight)).setText("75");
        input.findViewById(R.id.submitBtn).performClick();
        waitFor("the upload", () -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        idle(100);
        assertTrue(input.isFinishing());
        JsonObject record = records().get(0).getAsJsonObject();
        assertEquals("75.0", record.get("height").getAsString());
        assertEquals("0.0", record.get("weight").getAsString());
        assertEquals(baby.get("babyId").getAsString(), record.get("fFamilyId").getAsString());
        // The scale screen hears of the upload and reloads its last records.
        RecyclerView list = screen.findViewById(R.id.historyListView);
        waitFor("the scale screen's list", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
    }

    /**
     * No baby is added in this test, so the steady reading ends in the no-baby toast and no record
     * is uploaded.
     */
    @Test
    public void weighingsInPoundsAreShownInKilogramsAndNothingIsUploadedWithoutABaby() throws Exception {
        GrowthScale scale = new GrowthScale(MAC, "BCM7602G01");
        WeightScaleActivity screen = connected(scale);
        // 27.56 lb = 12.5009 kg, cut to two decimals.
        scale.weighIn(2756, GrowthScale.LB, false);
        idle(100);
        assertEquals("体重：12.5 kg", text(screen, R.id.current_text));
        // The same pound reading sent as steady is the one that would trigger an upload.
        scale.weighIn(2756, GrowthScale.LB, true);
        idle(500);
        assertEquals("暂无宝宝信息，无法上传记录", ShadowToast.getTextOfLatestToast());
        assertEquals(0, records().size());
    }
}
