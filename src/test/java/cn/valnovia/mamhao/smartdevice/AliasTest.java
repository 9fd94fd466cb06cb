/*
 * Checks device aliases kept by the server. The picker shows a found scale under its alias and an
 * unnamed one under its kind's name, and it caches the alias under the MAC. The urine alarm's
 * settings screen loads its alias, saves an edited one when the user leaves, and shows it on the
 * next opening.
 */
package cn.valnovia.mamhao.smartdevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import cn.valnovia.mamhao.smartdevice.ui.BluetoothListActivity;
import cn.valnovia.mamhao.smartdevice.ui.PoliceSettingActivity;
import cn.valnovia.mamhao.smartdevice.utils.SharedPreferencesUtils;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.devices.GrowthScale;

/** Job 15: device aliases: the picker shows the alias the server keeps, and the urine alarm's settings set one. */
@RunWith(RobolectricTestRunner.class)
public class AliasTest extends DeviceJobTestBase {

    @Test
    public void thePickerNamesEachFoundDeviceByItsAliasAndAnUnnamedOneByItsKind() throws Exception {
        String accountId = user.get("accountId").getAsString();
        // The alias is stored for the second scale before the picker opens; the first scale has
        // none.
        post("https://api.health.example/appService/setDeviceAlias", "accountId", accountId, "deviceMac", "AA:BB:CC:00:01:02",
                "alias", "客厅的秤", "deviceType", "");
        // Errors of the picker's coroutines end up here (on a phone they end the app).
        List<Throwable> errors = new ArrayList<>();
        // The handler is swapped only for this thread and restored in finally, so later tests keep
        // the usual one.
        Thread.UncaughtExceptionHandler before = Thread.currentThread().getUncaughtExceptionHandler();
        Thread.currentThread().setUncaughtExceptionHandler((t, e) -> errors.add(e));
        try {
            // The "data" extra names the kind of device the picker lists.
            BluetoothListActivity list = open(BluetoothListActivity.class, new Intent().putExtra("data", "WEIGHT_SCALER"));
            RecyclerView rows = list.findViewById(R.id.xrecyclerview);
            new GrowthScale("AA:BB:CC:00:01:01", "Chipsea-BLE").discover();
            idle(200);
            new GrowthScale("AA:BB:CC:00:01:02", "BCM7602G01").discover();
            idle(200);
            waitFor("both listed", () -> rows.getAdapter().getItemCount() == 2);
            // Row order is not fixed, so both rows are searched.
            waitFor("the alias", () -> {
                for (int i = 0; i < 2; i++) {
                    if ("客厅的秤".equals(text(row(rows, i), R.id.item_name))) return true;
                }
                return false;
            });
            // A further idle lets late work finish before the error list is checked.
            idle(500);
            for (int i = 0; i < 2; i++) {
                String address = text(row(rows, i), R.id.item_address);
                // Rows are told apart by address: the one ending in 02 shows the alias, the other
                // the kind's default name.
                assertEquals(address.endsWith("02") ? "客厅的秤" : "智能成长秤", text(row(rows, i), R.id.item_name));
            }
            assertEquals("客厅的秤", SharedPreferencesUtils.getParam("AA:BB:CC:00:01:02", ""));
            assertEquals(new ArrayList<Throwable>(), errors);
        } finally {
            Thread.currentThread().setUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void theUrineAlarmsSettingsLoadAndSetItsAlias() throws Exception {
        String accountId = user.get("accountId").getAsString();
        // The settings screen finds its device through this saved address.
        SharedPreferencesUtils.setParam("policeMac", "AA:BB:CC:00:02:01");
        PoliceSettingActivity settings = open(PoliceSettingActivity.class, new Intent());
        waitFor("the default name", () -> "尿湿报警".equals(text(settings, R.id.eidt_name)));

        ((EditText) settings.findViewById(R.id.eidt_name)).setText("小宝的尿布");
        // Leaving with a changed name saves it on the server, shows a toast and finishes the
        // screen.
        settings.onBackPressed();
        waitFor("the alias saved", () -> "修改设备昵称成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(settings.isFinishing());
        // Asks the server for the alias of this MAC as device type "9", the type the test expects
        // the screen to have saved it under.
        JsonObject alias = post("https://api.health.example/appService/userDeviceAliasList", "accountId", accountId,
                "deviceMacs", "[{\"deviceMac\":\"AA:BB:CC:00:02:01\",\"deviceType\":\"9\"}]").getAsJsonArray("rows").get(0).getAsJsonObject();
        assertEquals("小宝的尿布", alias.get("deviceAlias").getAsString());

        PoliceSettingActivity again = open(PoliceSettingActivity.class, new Intent());
        waitFor("the alias loaded", () -> "小宝的尿布".equals(text(again, R.id.eidt_name)));
        // Leaving without a change sends nothing.
        again.onBackPressed();
        assertTrue(again.isFinishing());
    }
}
